/*
 * Lets a user write a short message tied to a chosen department and send it to the server.
 * onCreate inflates the layout, injects the views and runs initViews. For users who already
 * agreed, initViews hides the nickname and agreement block; for others it disables the message box
 * until they submit that block. The department comes from the picker in selectLocation or from the
 * id saved under KEY_DEPARTMENT and is kept in mMessage. submit checks agreement, a length of 1 to
 * 100 and the department before createPost fills in content and store id and sends the message.
 */
package cn.velvotor.activity.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.common.WebviewActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.DepartmentConnectionManager;
import cn.velvotor.connection.MessageConnectionMananger;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.BBSMessage;
import cn.velvotor.model.Department;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.DepartmentPickerWidget;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePostActivity extends BaseActivity {
    private boolean flag = false;
    /**
     * The draft that createPost sends. initViews or the picker listener sets department_id;
     * content and store_id are filled in just before sending.
     */
    private BBSMessage mMessage = new BBSMessage();
    /**
     * Preference key that holds the last picked department id across visits.
     */
    private static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";

    @InjectView(R.id.bbs_checkbox)
    CheckBox mBbsCheckbox;
    @InjectView(R.id.bbs_agreement)
    TextView mBbsAgreement;
    @InjectView(R.id.bbs_nickname_submit)
    TextView mBbsNicknameSubmit;
    @InjectView(R.id.bbs_nickname_container)
    LinearLayout mBbsNicknameContainer;
    @InjectView(R.id.message_content)
    EditText mMessageContent;
    @InjectView(R.id.message_text_watcher)
    TextView mMessageTextWatcher;
    @InjectView(R.id.event_location_icon)
    ImageView mEventLocationIcon;
    @InjectView(R.id.event_location_text)
    TextView mEventLocationText;
    @InjectView(R.id.bbs_nickname)
    EditText mBbsNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        // Views must be injected before initViews uses them.
        ButterKnife.inject(this);
        initDepartments();
        initViews();
    }
    private void initViews(){
        if(BlinqApplication.getCurrentUser().is_agree_msg_terms){
            mBbsNicknameContainer.setVisibility(View.GONE);
        }else{
            mMessageContent.setEnabled(false);
        }
        mBbsCheckbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        mBbsNickname.setText(BlinqApplication.mCurrentUser.nick_name);
        mMessageContent.addTextChangedListener(mTextWatcher);
        // A saved id is applied only if it is positive and found among the cached departments for
        // the current store; otherwise department_id is left as it was.
        int department_id = BlinqApplication.getInt(KEY_DEPARTMENT);
        if(department_id > 0){
            List<Department> departments = DBCache.getInstance().getDepartments(BlinqApplication.getInt(BlinqApplication.STORE_ID));
            for(int i = 0; i < departments.size(); i ++){
                if(department_id == departments.get(i).department_id){
                    mMessage.department_id = department_id;
                    mEventLocationText.setText(departments.get(i).name);
                }
            }
        }
    }
    @OnClick(R.id.bbs_nickname_submit)
    public void submitNickNameAndAgreement(){
        // Checks run as emoji, then length, then checkbox, and the first failure shows a toast and
        // returns.
        String name = mBbsNickname.getText().toString().trim();
        if(StrUtils.containsEmoji(name)){
            Toast.makeText(CreatePostActivity.this, getString(R.string.nick_name_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The trimmed name must be 2 to 15 chars long: "A" and a 16-char name both fail.
        if(name.length() < 2 || name.length() > 15){
            Toast.makeText(CreatePostActivity.this, getString(R.string.nick_name_length_error), Toast.LENGTH_LONG).show();
            return;
        }
        if(!mBbsCheckbox.isChecked()){
            Toast.makeText(CreatePostActivity.this,"请先同意地铁帮社区服务条款", Toast.LENGTH_SHORT ).show();
            return;
        }else{
            // Agreement and nickname are set only on the in-memory current user; the form opens.
            BlinqApplication.mCurrentUser.is_agree_msg_terms = true;
            BlinqApplication.mCurrentUser.nick_name = mBbsNickname.getText().toString().trim();
            mBbsNicknameContainer.setVisibility(View.GONE);
            mMessageContent.setEnabled(true);
        }
    }
    @OnClick(R.id.bbs_agreement)
    public void goAgreement(){
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("URL", "index.php?route=information/information&information_id=2");
        startActivity(intent);
    }
    private void createPost(){
        // Both callbacks close this dialog.
        BlinqApplication.startWaitingDialog(CreatePostActivity.this);
        mMessage.content = mMessageContent.getText().toString().trim();
        mMessage.store_id = BlinqApplication.getInt(BlinqApplication.STORE_ID);
        // A negative stored store id is sent as 0.
        if(mMessage.store_id < 0){
            mMessage.store_id = 0;
        }
        MessageConnectionMananger.createMessage(mMessage, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                BlinqApplication.stopWaitingDialog(CreatePostActivity.this);
                // On success the caller gets RESULT_OK. On failure the dialog closes, a toast is
                // shown, and the typed content stays for another try.
                setResult(Activity.RESULT_OK);
                CreatePostActivity.this.finish();
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(CreatePostActivity.this);
                Toast.makeText(CreatePostActivity.this, "发布失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Updates the counter after every edit. Input is not capped at 100; past that the label turns
     * pink and shows the excess, and submit rejects the text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With 30 chars the label shows 70 left in grey; with 105 it shows 5 over in pink.
            int count = s.toString().length();
            if(count <= 100){
                mMessageTextWatcher.setText("还可以输入"+(100-count)+"个字");
                mMessageTextWatcher.setTextColor(0xff8f8f8f);
            }else{
                mMessageTextWatcher.setText("已超出"+(count-100)+"字");
                mMessageTextWatcher.setTextColor(getResources().getColor(R.color.pink));
            }
        }
    };
    private void initDepartments(){

    }

    /**
     * Receives the user's pick, puts it in the draft and label, and saves its id so the next visit
     * starts with the same department.
     */
    private DepartmentPickerWidget.DepartmentFinishListener mDepartmentFinishListener = new DepartmentPickerWidget.DepartmentFinishListener() {
        @Override
        public void onFinishClickListener(Department selectDepartment) {
            mMessage.department_id = selectDepartment.department_id;
            mEventLocationText.setText(selectDepartment.name);
            BlinqApplication.save(KEY_DEPARTMENT, mMessage.department_id);
        }
    };
    @OnClick(R.id.event_location_container)
    public void selectLocation(){
        // Until the user has agreed to the terms, tapping the location does nothing.
        if(!BlinqApplication.mCurrentUser.is_agree_msg_terms){
            return;
        }
        // Uses the departments cached for the current store when any exist; otherwise they are
        // fetched.
        List<Department>departments = DBCache.getInstance().getDepartments(BlinqApplication.getInt(BlinqApplication.STORE_ID));
        if(departments == null || departments.size() == 0){
            // With no cached list, the "body" array is fetched, cached through syncObjects, and
            // shown. On a parse error or network failure no picker appears and a toast is shown.
            DepartmentConnectionManager.getDepartments(new BlinqConnectionManager.HttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject obj) {
                    JSONArray departmentsArray = null;
                    try {
                        departmentsArray = obj.getJSONArray("body");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CreatePostActivity.this, "获取地铁线路失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Gson gson = new Gson();
                    // TypeToken keeps the List<Department> element type so Gson can build
                    // Department objects.
                    Type listType = new TypeToken<List<Department>>() {}.getType();
                    List<Department> temps = (List<Department>) NBSGsonInstrumentation.fromJson(gson, NBSJSONArrayInstrumentation.toString(departmentsArray), listType);
                    DBCache.getInstance().syncObjects(temps);
                    DepartmentPickerWidget departmentPickerWidget = new DepartmentPickerWidget(CreatePostActivity.this, temps);
                    // Preselects the last saved department, if one was saved.
                    int department_id = BlinqApplication.getInt(KEY_DEPARTMENT);
                    if(department_id > 0){
                        departmentPickerWidget.setSelectDepartmentId(department_id);
                    }
                    departmentPickerWidget.setOnFinishClickListener(mDepartmentFinishListener);
                    departmentPickerWidget.show();
                }

                @Override
                public void onException(ConnectionException exc) {
                    Toast.makeText(CreatePostActivity.this, "获取地铁线路失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            DepartmentPickerWidget departmentPickerWidget = new DepartmentPickerWidget(this, departments);
            departmentPickerWidget.setTitle("所在地铁线路");
            int department_id = BlinqApplication.getInt(KEY_DEPARTMENT);
            if(department_id > 0){
                departmentPickerWidget.setSelectDepartmentId(department_id);
            }
            departmentPickerWidget.setOnFinishClickListener(mDepartmentFinishListener);
            departmentPickerWidget.show();
            return;
        }
    }
    @Optional
    @OnClick(R.id.action_bar_left_view)
    public void cancel() {
        finish();
    }

    @Optional
    @OnClick(R.id.action_bar_right_view)
    public void submit() {
        // Without agreement, submit returns with no message.
        if(!BlinqApplication.mCurrentUser.is_agree_msg_terms){
            return;
        }
        if(BlinqApplication.mCurrentUser.is_agree_msg_terms){
            // Content is trimmed before both length checks, so text of only spaces counts as empty
            // and 100 chars is the longest accepted. A department must also be picked before
            // createPost runs.
            if(mMessageContent.getText().toString().trim().length() > 0){
                if(mMessageContent.getText().toString().trim().length() <= 100){
                    if(mMessage.department_id > 0){
                        createPost();
                    }else{
                        Toast.makeText(this, "请先选择所在地铁线路", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(this, "内容不可超过100个字", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "内容不可为空", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this,"请先同意地铁帮社区服务条款", Toast.LENGTH_SHORT ).show();
        }
    }
}
