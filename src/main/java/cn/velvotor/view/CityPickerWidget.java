package cn.velvotor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with three wheels, province, city and district, filled from the bundled location
 * database through DBCache: the provinces of PROVINCE_LEVEL, then the children of the picked
 * province, then the children of the picked city. Finish reports the three picked locations and
 * their names joined by spaces.
 */
public class CityPickerWidget extends Dialog {

    /** Level of the provinces in the location table. */
    private static final int PROVINCE_LEVEL = 1;

    /**
     * Told the picked names as one text ("浙江省 杭州市 西湖区") and the three locations. A level
     * without children of its own repeats the level above it.
     */
    public interface LocationFinishListener {
        void onFinishClickListener(String text, Location province, Location city, Location district);
    }

    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    private List<Location> mProvinces = new ArrayList<Location>();
    private List<Location> mCities = new ArrayList<Location>();
    private List<Location> mDistricts = new ArrayList<Location>();

    private Location mInitProvince;
    private Location mInitCity;
    private Location mInitDistrict;

    private LocationFinishListener mOnFinishClickListener;

    public CityPickerWidget(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_picker_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mProvincePicker = (NumberPicker) findViewById(R.id.provincePicker);
        mCityPicker = (NumberPicker) findViewById(R.id.cityPicker);
        mDistrictPicker = (NumberPicker) findViewById(R.id.districtPicker);
        initPicker(mProvincePicker);
        initPicker(mCityPicker);
        initPicker(mDistrictPicker);

        ((TextView) findViewById(R.id.title)).setText(R.string.city_picker_title);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        int level = PROVINCE_LEVEL;
        if (mInitProvince != null && mInitProvince.level != null) {
            level = mInitProvince.level;
        }
        mProvinces = DBCache.getInstance().getLocations(level);
        fill(mProvincePicker, mProvinces, indexOf(mProvinces, mInitProvince));
        onProvinceChanged(mInitCity, mInitDistrict);

        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onProvinceChanged(null, null);
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onCityChanged(null);
            }
        });
    }

    private void initPicker(NumberPicker picker) {
        picker.setWrapSelectorWheel(false);
        // The wheels are only turned, never typed into.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void onProvinceChanged(Location city, Location district) {
        Location province = picked(mProvincePicker, mProvinces);
        mCities = province == null ? new ArrayList<Location>()
                : DBCache.getInstance().getChildLocations(province.location_id);
        fill(mCityPicker, mCities, indexOf(mCities, city));
        onCityChanged(district);
    }

    private void onCityChanged(Location district) {
        Location city = picked(mCityPicker, mCities);
        mDistricts = city == null ? new ArrayList<Location>()
                : DBCache.getInstance().getChildLocations(city.location_id);
        fill(mDistrictPicker, mDistricts, indexOf(mDistricts, district));
    }

    private void finish() {
        Location province = picked(mProvincePicker, mProvinces);
        Location city = picked(mCityPicker, mCities);
        Location district = picked(mDistrictPicker, mDistricts);
        if (province == null) {
            // Nothing to pick from: the location database gave no provinces.
            dismiss();
            return;
        }
        if (city == null) {
            city = province;
        }
        if (district == null) {
            district = city;
        }
        StringBuilder text = new StringBuilder(province.name);
        if (city != province) {
            text.append(' ').append(city.name);
        }
        if (district != city) {
            text.append(' ').append(district.name);
        }
        dismiss();
        if (mOnFinishClickListener != null) {
            mOnFinishClickListener.onFinishClickListener(text.toString(), province, city, district);
        }
    }

    /**
     * Shows the names of the locations on the wheel and turns it to index; an empty list shows
     * one blank entry.
     */
    private static void fill(NumberPicker picker, List<Location> locations, int index) {
        String[] names = new String[Math.max(1, locations.size())];
        names[0] = "";
        for (int i = 0; i < locations.size(); i++) {
            names[i] = locations.get(i).name == null ? "" : locations.get(i).name;
        }
        // The old labels go first, or a longer list would be checked against them.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(index, names.length - 1)));
    }

    private static Location picked(NumberPicker picker, List<Location> locations) {
        int index = picker.getValue();
        return index >= 0 && index < locations.size() ? locations.get(index) : null;
    }

    private static int indexOf(List<Location> locations, Location location) {
        if (location == null || location.location_id == null) {
            return 0;
        }
        for (int i = 0; i < locations.size(); i++) {
            if (location.location_id.equals(locations.get(i).location_id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The wheels start at these locations when they are found in the lists; otherwise at the
     * first entry.
     */
    public void setInitValue(Location province, Location city, Location district) {
        mInitProvince = province;
        mInitCity = city;
        mInitDistrict = district;
    }

    public void setOnFinishClickListener(LocationFinishListener listener) {
        mOnFinishClickListener = listener;
    }
}
