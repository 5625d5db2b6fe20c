/*
 * Reads the "lat" and "lon" extras once in onCreate into lat, lon and known. When both parse, the
 * map centres on the point at zoom 18 and shows a marker; otherwise the position text says the
 * place is unknown and the open-map button is hidden. The MapView gets its lifecycle calls from
 * onResume, onPause and onDestroy, and the marker bitmap is recycled once the map has been
 * destroyed.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * Shows one place, given as the "lon" and "lat" string extras (an offer's shop in PrivilegeDetail):
 * a marker on the map, the coordinates, and a button that opens the place in a map app.
 */
public class LbsLocationActivity extends BaseActivity {

    private MapView mapView;
    /**
     * Built with the activity, shared by the overlay and recycled in onDestroy.
     */
    private BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    private double lat;
    private double lon;
    /**
     * True only when both extras parse; it picks the branch below.
     */
    private boolean known;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_location);
        initTitle(getString(R.string.lbs_location_title));
        initLeftBack();

        mapView = (MapView) findViewById(R.id.lbs_map);
        TextView tvPosition = (TextView) findViewById(R.id.tv_lbs_position);
        TextView tvOpen = (TextView) findViewById(R.id.tv_lbs_open_map);

        try {
            // parseDouble throws NullPointerException for a missing extra and
            // NumberFormatException for text such as "abc". The catch handles both. If lat parses
            // but lon fails, lat keeps its value, but known is false.
            lat = Double.parseDouble(getIntent().getStringExtra("lat"));
            lon = Double.parseDouble(getIntent().getStringExtra("lon"));
            known = true;
        } catch (Exception e) {
            // a missing or non-numeric coordinate leaves the place unknown
            known = false;
        }

        if (known) {
            // For example, "31.2, 121.4".
            tvPosition.setText(lat + ", " + lon);
            LatLng point = new LatLng(lat, lon);
            BaiduMap map = mapView.getMap();
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(point).zoom(18).build()));
            // The marker cannot be dragged, so the point shown stays the one that was passed in.
            map.addOverlay(new MarkerOptions().position(point).icon(marker).zIndex(11).draggable(false));
        } else {
            tvPosition.setText(R.string.lbs_location_unknown);
            tvOpen.setVisibility(View.GONE);
        }

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, geo:31.2,121.4?q=31.2,121.4. The q part asks the map app to mark
                // the point as well as centre on it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
                // With no app able to handle geo URIs, resolveActivity returns null, and a toast
                // shows instead of startActivity failing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(LbsLocationActivity.this, R.string.lbs_location_no_map, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // Recycled after the map is destroyed, so no live overlay still draws the bitmap.
        marker.recycle();
    }
}
