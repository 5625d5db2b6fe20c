/*
 * Loads the lucky draw when its view is built, shows the prizes in a cover flow, and sets the
 * button and cost line from the draw's has_play and cost. A one-second Timer runs between onResume
 * and onPause. While the next-draw line is visible, it updates the countdown to midnight and
 * reloads the draw once midnight has passed. A tap on the draw button passes login and readiness
 * checks, then calls play, directly or after a confirm dialog for a paid draw. PlayHandler then
 * marks the draw used, turns the covers to the won prize and shows a result dialog. A null
 * mCoverFlow marks the view as gone, and callbacks that arrive after that drop their work.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.reward.RewardListActivity;
import cn.velvotor.adapter.DrawAdapter;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.DrawerConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.DrawItem;
import cn.velvotor.model.PrizeInfo;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.view.PurchaseDrawDialog;
import cn.velvotor.view.fancy.FancyCoverFlow;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The daily lucky draw: the prizes turn in a cover flow, the first draw of a day is free, and once
 * it is used a countdown shows how long until the next free one (another draw that day costs
 * points when the draw allows it).
 */
public class DrawFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-private so the static NextDrawTimerTask can read its visibility.
     */
    View mDrawNextContainer;
    private TextView mDrawNextTime;
    private TextView mDrawTitle;
    private TextView mDrawDesc;
    private TextView mDrawButton;
    private TextView mDrawCost;
    private FancyCoverFlow mCoverFlow;
    private DrawAdapter mAdapter;

    private DrawItem mDrawItem;
    /**
     * Non-null only between onResume and onPause.
     */
    private Timer mTimer;
    /**
     * Set by play and cleared by either PlayHandler callback; onClick ignores taps while it is
     * true, so only one play request is in flight.
     */
    private boolean mPlaying;
    /**
     * Epoch millis of the midnight computed on the previous tick, or 0 before the first tick, so
     * the first tick can never trigger a reload.
     */
    private long mNextMidnight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        mDrawTitle = (TextView) view.findViewById(R.id.draw_title_text);
        mDrawDesc = (TextView) view.findViewById(R.id.draw_desc);
        mCoverFlow = (FancyCoverFlow) view.findViewById(R.id.draw_cover_flow);
        mDrawButton = (TextView) view.findViewById(R.id.draw_button);
        mDrawCost = (TextView) view.findViewById(R.id.draw_cost);
        mDrawNextContainer = view.findViewById(R.id.draw_next_container);
        mDrawNextTime = (TextView) view.findViewById(R.id.draw_next_time);
        mAdapter = new DrawAdapter(getActivity());
        mCoverFlow.setAdapter(mAdapter);
        mDrawButton.setOnClickListener(this);
        view.findViewById(R.id.draw_my_prizes).setOnClickListener(this);
        // Loading here means each new view loads once; later reloads come from refresh or from the
        // midnight check.
        loadDraw();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimer = new Timer();
        // A fresh Timer is needed on each resume because a cancelled java.util.Timer cannot
        // schedule again; delay 0 gives an immediate first tick, then one every 1000 ms.
        mTimer.schedule(new NextDrawTimerTask(this), 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mDrawItem makes the next view's first response count as first, so the cover
        // flow is centred again.
        mCoverFlow = null;
        mDrawItem = null;
    }

    /**
     * Reloads the draw, e.g. when the home screen comes back (the user may have drawn or signed
     * in meanwhile). Before the page exists there is nothing to do: it loads when it is built.
     */
    public void refresh() {
        if (mCoverFlow != null) {
            loadDraw();
        }
    }

    private void loadDraw() {
        DrawerConnectionManager.getLuckyDrawList(new DrawHandler());
    }

    private class DrawHandler extends GsonHttpResponseHandler<DrawItem> {
        DrawHandler() {
            super(DrawItem.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, HttpResponse<DrawItem> response) {
            super.onSuccess(statusCode, headers, response);
            // A response that arrives after onDestroyView, or without a body, changes nothing.
            if (mCoverFlow == null || response == null || response.body == null) {
                return;
            }
            // Read before mDrawItem is overwritten; only the first load since the view was built
            // positions the strip.
            boolean first = mDrawItem == null;
            mDrawItem = response.body;
            mDrawTitle.setText(mDrawItem.title);
            mDrawDesc.setText(mDrawItem.description);
            if (mDrawItem.prize_info != null && mDrawItem.prize_info.size() > 0) {
                mAdapter.setDatas(mDrawItem);
                if (first) {
                    // Start in the middle of the endless strip, on the first prize.
                    int middle = Integer.MAX_VALUE / 2;
                    // With 4 prizes: middle is 1073741823, and 1073741823 % 4 is 3, so the
                    // selection is 1073741820, a multiple of the prize count.
                    mCoverFlow.setSelection(middle - middle % mDrawItem.prize_info.size());
                }
            }
            showDrawState();
        }
    }

    /**
     * Free draw, paid draw or nothing left today, with the countdown once today's draw is used.
     */
    private void showDrawState() {
        if (mDrawItem == null) {
            return;
        }
        // has_play means today's draw is used, so the countdown is filled at once instead of
        // waiting for the next tick.
        if (mDrawItem.has_play) {
            mDrawNextContainer.setVisibility(View.VISIBLE);
            showNextDrawTime();
            // A positive cost means another draw can be bought with points; zero means nothing is
            // left today.
            if (mDrawItem.cost > 0) {
                mDrawButton.setText(R.string.draw_again);
                mDrawCost.setVisibility(View.VISIBLE);
                mDrawCost.setText(getString(R.string.draw_cost, mDrawItem.cost));
            } else {
                mDrawButton.setText(R.string.draw_used);
                mDrawCost.setVisibility(View.GONE);
            }
        } else {
            mDrawNextContainer.setVisibility(View.GONE);
            mDrawButton.setText(R.string.draw_free);
            mDrawCost.setVisibility(View.GONE);
        }
    }

    /**
     * Time left until midnight, when the next free draw opens; at midnight the draw reloads.
     */
    void showNextDrawTime() {
        // mDrawNextTime is null before the view is built and mCoverFlow is null after it is
        // destroyed; ticks in either state do nothing.
        if (mDrawNextTime == null || mCoverFlow == null) {
            return;
        }
        Calendar midnight = Calendar.getInstance();
        // One day ahead with the time fields zeroed gives the start of tomorrow in the default
        // time zone; at 22:30:15 that leaves 5385000 ms, 1h29m45s.
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        long left = midnight.getTimeInMillis() - now;
        mDrawNextTime.setText(DateUtil.dateDiff(left));
        // Compared against the previous tick's midnight before it is replaced. A tick at
        // 23:59:59.5 stores the coming midnight; the tick at 00:00:00.5 finds now past it,
        // reloads, and then stores the following midnight.
        boolean passed = mNextMidnight != 0 && now >= mNextMidnight;
        mNextMidnight = midnight.getTimeInMillis();
        if (passed) {
            loadDraw();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.draw_my_prizes) {
            // Without a signed-in user, My prizes opens login instead.
            startActivity(new Intent(getActivity(), BlinqApplication.getCurrentUser() == null
                    ? LoginActivity.class : RewardListActivity.class));
            return;
        }
        if (BlinqApplication.getCurrentUser() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        // With no prizes there is nothing to turn to, so a draw is not started.
        if (mDrawItem == null || mDrawItem.prize_info == null || mDrawItem.prize_info.isEmpty()) {
            Toast.makeText(getActivity(), R.string.draw_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPlaying) {
            return;
        }
        // Unused free draw plays without points; a used draw with a cost asks first; otherwise the
        // user is only told it is used.
        if (!mDrawItem.has_play) {
            play(false);
        } else if (mDrawItem.cost > 0) {
            confirmPaidDraw();
        } else {
            Toast.makeText(getActivity(), R.string.draw_used, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The play request is sent only from PaidDrawSubmit, when the user confirms.
     */
    private void confirmPaidDraw() {
        final PurchaseDrawDialog dialog = new PurchaseDrawDialog(getActivity());
        dialog.setShowTitle(getString(R.string.draw_again));
        dialog.setShowText(getString(R.string.draw_cost_confirm, mDrawItem.cost));
        dialog.setSubmitText(getString(R.string.frags_confirm));
        dialog.setOnSubmitListener(new PaidDrawSubmit(dialog));
        dialog.show();
    }

    private class PaidDrawSubmit implements PurchaseDrawDialog.OnSubmitClickListener {
        private final PurchaseDrawDialog dialog;

        PaidDrawSubmit(PurchaseDrawDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            // true asks the server to spend points for this extra draw.
            play(true);
        }
    }

    private void play(boolean spendPoint) {
        // Set before the request so taps made while it is pending are ignored.
        mPlaying = true;
        DrawerConnectionManager.playLuckyDraw(mDrawItem.lucky_draw_id, BlinqApplication.store_id,
                spendPoint, new PlayHandler());
    }

    private class PlayHandler implements BlinqConnectionManager.HttpResponseHandler {
        @Override
        public void onSuccess(JSONObject response) {
            mPlaying = false;
            // The flag is cleared, the draw time saved and the customer refreshed before the view
            // check, so these happen even when the page is gone.
            BlinqApplication.save(BlinqApplication.LATEST_DRAW_TIME, System.currentTimeMillis());
            // Points may have been spent or won.
            BlinqApplication.updateCustomer();
            if (mCoverFlow == null || mDrawItem == null) {
                return;
            }
            JSONObject body = response.optJSONObject("body");
            // A missing body gives a null prize, which turnTo skips and showResult reports as no
            // prize.
            PrizeInfo prize = body == null ? null : new Gson().fromJson(body.toString(), PrizeInfo.class);
            // Updated locally rather than reloaded, so the button and countdown switch straight
            // away.
            mDrawItem.has_play = true;
            turnTo(prize);
            showDrawState();
            showResult(prize);
        }

        @Override
        public void onException(ConnectionException exception) {
            // Cleared so the user can try again after a failure.
            mPlaying = false;
            if (getActivity() != null) {
                // The server's message is shown when it has one, else a generic load failure.
                Toast.makeText(getActivity(), TextUtils.isEmpty(exception.getServerMessage())
                        ? getString(R.string.frags_load_failed) : exception.getServerMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns the covers forward past at least one full round and stops on the won prize.
     */
    private void turnTo(PrizeInfo prize) {
        int count = mDrawItem.prize_info.size();
        int index = -1;
        // A null prize or prize_id ends the loop at once and leaves index at -1.
        for (int i = 0; prize != null && prize.prize_id != null && i < count; i++) {
            if (prize.prize_id.equals(mDrawItem.prize_info.get(i).prize_id)) {
                index = i;
                break;
            }
        }
        // A prize not in the list leaves the covers where they are.
        if (index < 0) {
            return;
        }
        int current = mCoverFlow.getSelectedItemPosition();
        // Lands at index within the next block of count positions; with count 4, current
        // 1073741821 and index 3: 1073741820 + 4 + 3 = 1073741827, six positions ahead.
        int target = current - current % count + count + index;
        mCoverFlow.setSelection(target, true);
    }

    private void showResult(PrizeInfo prize) {
        final PurchaseDrawDialog dialog = new PurchaseDrawDialog(getActivity());
        // No prize, or one without a name, counts as a miss.
        if (prize == null || TextUtils.isEmpty(prize.prize_name)) {
            dialog.setShowTitle(getString(R.string.draw_result_none_title));
            dialog.setShowText(getString(R.string.draw_result_none));
            dialog.setSubmitText(getString(R.string.frags_confirm));
        } else {
            dialog.setShowTitle(getString(R.string.draw_result_title));
            dialog.setShowText(getString(R.string.draw_result, prize.prize_name));
            dialog.setSubmitText(getString(R.string.draw_my_prizes));
        }
        // Same test as the branch above; it decides whether confirming opens the prize list.
        final boolean won = prize != null && !TextUtils.isEmpty(prize.prize_name);
        dialog.setOnSubmitListener(new ResultSubmit(dialog, won));
        dialog.show();
    }

    private class ResultSubmit implements PurchaseDrawDialog.OnSubmitClickListener {
        private final PurchaseDrawDialog dialog;
        private final boolean won;

        ResultSubmit(PurchaseDrawDialog dialog, boolean won) {
            this.dialog = dialog;
            this.won = won;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            // Only a win leads to the prize list, and only while the fragment is still attached.
            if (won && getActivity() != null) {
                startActivity(new Intent(getActivity(), RewardListActivity.class));
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it holds the fragment explicitly and hands UI work to
     * NextDrawTimeTick.
     */
    static class NextDrawTimerTask extends TimerTask {
        final DrawFragment fragment;

        NextDrawTimerTask(DrawFragment fragment) {
            this.fragment = fragment;

        }

        /**
         * Does nothing while the next-draw line is hidden, that is, until today's draw is used.
         */
        @Override
        public void run() {
            //定时器
            if (fragment.mDrawNextContainer.getVisibility() == View.VISIBLE) {
                // TimerTask runs on a background thread, so the view update is posted to the UI
                // thread.
                fragment.getActivity().runOnUiThread(new NextDrawTimeTick(this));
            }
        }


    }

    /**
     * The timer's tick on the UI thread: shows how long until the next draw.
     */
    static class NextDrawTimeTick implements Runnable {
        /**
         * Kept so the UI-thread tick can reach the fragment through the task.
         */
        final NextDrawTimerTask task;

        NextDrawTimeTick(NextDrawTimerTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // showNextDrawTime checks for a destroyed view itself.
            task.fragment.showNextDrawTime();
        }
    }
}
