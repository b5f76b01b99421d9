/*
 * Shows a map of nearby posts as type-specific pins around the user's position, inside its own
 * toolbar. The view first checks the fine-location permission; once it is granted, initilizeMap
 * asks the child SupportMapFragment for the map, and onMapReady runs setUpMap. setUpMap centres
 * the camera from GPS_Tracker, starts a GetAllPost load and listens for location and camera
 * changes. GetAllPost builds a request path from the user id, the position in mLat/mLon, the
 * search radius and the filter string TYPE, parses the reply into arrPost and replaces every pin,
 * filling the markers table that the info window adapter and the info-window click read. onResume
 * repeats the search when MapFilterDialog.isRefresh is set.
 */
package com.taltaza.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taltaza.R;
import com.taltaza.activity.MyApplication;
import com.taltaza.activity.ProjectActivity;
import com.taltaza.activity.SearchAllActivity;
import com.taltaza.activity.SplashScreen;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.dialog.MapFilterDialog;
import com.taltaza.entities.DataPost;
import com.taltaza.entities.Post;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.Utils;
import com.taltaza.widget.LcAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapsFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, LocationListener, GoogleMap.OnMarkerClickListener {
    public static String TAG = "MapsFragment".toUpperCase();
    View mView;
    private Pref mPref;
    /**
     * Zoom used each time the camera is centred on the user: by the button, by getGPS and by
     * onLocationChanged.
     */
    public static int ZOOM_LEVEL = 13;
    public static boolean isTablet = false;
    GoogleMap map;
    LocationManager locationManager;
    /**
     * Minimum time in milliseconds between location updates, passed to requestLocationUpdates.
     */
    private static final long MIN_TIME = 400;
    /**
     * Both coordinates start at -1, meaning no position is known yet; the my-location button does
     * nothing until both have changed. A load started before any fix sends "-1.0" for each in the
     * request path.
     */
    private Double mLon = -1d;
    private Double mLat = -1d;

    /**
     * Posts from the last load; set to null when Parse.getData returns no reader, and left
     * unchanged when the load throws.
     */
    public List<Post> arrPost;
    /**
     * Maps a Marker id to the post it shows; rebuilt on each load and read by the info window
     * adapter and onInfoWindowClick.
     */
    public Hashtable<String, Post> markers;
    /**
     * Last marker whose info window was built, recorded by CustomInfoWindowAdapter.getInfoWindow.
     */
    public Marker marker;
    /**
     * Pins added by the current load; created in setUpMap before the load starts, because
     * onPostExecute iterates over it.
     */
    private ArrayList<Marker> markerArrayList;
    /**
     * Candidates for the nearest-pin search. After a load it refers to the same list object as
     * markerArrayList.
     */
    ArrayList<Marker> mListMarker;
    String mURL;
    boolean isShowFilter;
    /**
     * Fixed query values sent with every load: page size, page index and sort order. TYPE comes
     * from the saved filter through getSearchType.
     */
    private int LIMIT = 100000;
    private int PAGE = 0;
    private String SORT = "latest";
    private String TYPE = "";
    private GPS_Tracker gps;
 /**
  * Position of the pin last picked by caculatorDistance. The camera listener compares against it
  * to avoid picking again when the camera only moved onto that pin.
  */
 LatLng selectedPosition;
    public MapsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pref is created here, before onCreateView, because that method reads the filter and the
        // search limit from it.
        mPref = new Pref(getActivity());
        Log.wtf(TAG,"MAPS FRAGMENT");
        // Reset so that the first filter-triggered resume skips its own search; the map setup
        // started by that resume already runs a load.
        checkResume=0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the toolbar, the my-location button and the child map fragment
        // with id R.id.map.
        View v = inflater.inflate(R.layout.maps_fagment, container, false);
        mView = v;
        // TYPE must be computed before any load builds its request path.
        getSearchType();
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // A limit equal to Utils.SEARCH_R_EARTH means no radius; otherwise a limit of 5 gives the
        // title "Near : 5km".
        if(mPref.getLIMIT_SEARCH()==Utils.SEARCH_R_EARTH)
        getActivity().setTitle(getString(R.string.unlimited));
        else
            getActivity().setTitle("Near : "+mPref.getLIMIT_SEARCH()+"km");
        ImageView view = (ImageView) v.findViewById(R.id.fitter);
        Button btMylocation = (Button) v.findViewById(R.id.btMylocation);
        mListMarker = new ArrayList<Marker>();
        markers = new Hashtable<String, Post>();
        btMylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the camera only once a position has been stored, animating rather than
                // jumping to it.
                if (mLon != -1 && mLat != -1) {
                    LatLng latLng = new LatLng(mLat, mLon);
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
                    map.animateCamera(cameraUpdate);
                }
            }
        });
        // The map is set up either now, if permission is already held, or later from
        // onRequestPermissionsResult.
        requestPermissionLocation();

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        return v;

    }

    /**
     * Asks for fine location with request code 1, which onRequestPermissionsResult answers. If the
     * permission is already granted, it goes straight to map setup; any exception is only printed.
     */
    private void requestPermissionLocation() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                initilizeMap();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Turns the dash-separated flag string into the digits of the positions set to "1". For
     * example, "1-0-1-1" gives "023" and "1-1-1-1" gives "0123". If no flag is "1", TYPE stays
     * empty.
     */
    private void getSearchType() {
        TYPE = "";
        String[] string = mPref.getPRE_TYPE_FILTER().split("-");
        for (int i = 0; i < string.length; i++) {
            if (string[i].equalsIgnoreCase("1"))
                TYPE += i;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Search opens SearchAllActivity in project mode. Filter opens MapFilterDialog, whose result
     * onResume picks up through MapFilterDialog.isRefresh. overridePendingTransition(0, 0)
     * suppresses the transition animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                Intent i = new Intent(getActivity(), SearchAllActivity.class);
                i.putExtra("data", SearchAllActivity.PROJECT);
                startActivity(i);
                getActivity().overridePendingTransition(0, 0);
                return true;
            case R.id.action_filter:

                startActivity(new Intent(getActivity(), MapFilterDialog.class));
                getActivity().overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes one fix from GPS_Tracker, stores it in mLat/mLon and jumps the camera there without
     * animation. If the tracker cannot give a location, it shows the tracker's settings alert
     * instead.
     */
    private void getGPS() {
        gps = new GPS_Tracker(getActivity());
        if (gps.canGetLocation()) {
            mLat = gps.getLatitude();
            mLon = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - \nLat: " + mLat + "\nLong: " + mLon);
            LatLng latLng = new LatLng(mLat, mLon);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
            map.moveCamera(cameraUpdate);
          Handler h=  new Handler();
            // After two seconds, a radius circle is drawn around mLat/mLon as they are at that
            // moment, so a fix from onLocationChanged in the meantime moves the centre.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mPref.getLIMIT_SEARCH()!=Utils.SEARCH_R_EARTH)
                    {
                        try {
                            // The limit is in kilometres and the circle radius in metres, so a
                            // limit of 5 draws a 5000 m circle with a transparent fill.
                            Circle circle = map.addCircle(new CircleOptions()
                                    .center(new LatLng(mLat, mLon))
                                    .radius(mPref.getLIMIT_SEARCH()*1000)
                                    .strokeColor(getResources().getColor(R.color.colorPrimary))
                                    .strokeWidth(5)
                                    .fillColor(Color.TRANSPARENT));
                            circle.setCenter(new LatLng(mLat, mLon));
                        }catch (Exception e)
                        {
                            Log.wtf(TAG,"Can't make circle on map <>"+e.toString());
                        }

                    }

                }
            },2000);

        } else {
            // Can't get user's current location
            gps.showSettingsAlert();
        }
    }

    /**
     * Reverse-geocodes a point to its first Geocoder result and logs it as "address line, admin
     * area, country". An IOException from the geocoder ends the method without logging.
     */
    private void convetLagLonToAddress(double lat, double lon) {
        Geocoder gc = new Geocoder(getActivity(), Locale.getDefault()); // create a Geocoder object
        Address add = null;
        List<Address> fromLocation;
        try {
            fromLocation = gc.getFromLocation(lat, lon, 1);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        add = fromLocation.get(0);
        String address = add.getAddressLine(0);
        String state = add.getAdminArea();
        String country = add.getCountryName();
        String myLocation = address + ", " + state + ", " + country;
        Log.wtf("LOCATION", myLocation);
    }

    /**
     * getMapAsync delivers the map to onMapReady, so each call here leads to another setUpMap and
     * another load.
     */
    private void initilizeMap() {

        SupportMapFragment mySupportMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mySupportMapFragment.getMapAsync(this);

    }
  int checkResume=0;
    @Override
    public void onResume() {
        // Acts only after the filter dialog has flagged a change. It recomputes TYPE, sets up the
        // map again, which reloads, and refreshes the title.
        if (MapFilterDialog.isRefresh) {

            getSearchType();
            try {
                initilizeMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(mPref.getLIMIT_SEARCH()==Utils.SEARCH_R_EARTH)
                getActivity().setTitle(getString(R.string.unlimited));
            else
                getActivity().setTitle("Near : "+mPref.getLIMIT_SEARCH()+"km");
            // The first flagged resume only counts; later ones also start an explicit search on
            // top of the reload from map setup.
            if (checkResume == 0)
                checkResume++;
            else {
                new GetAllPost(getActivity(), "Searching...").execute();
            }
            // Cleared so that later resumes without a new filter change do not reload.
            MapFilterDialog.isRefresh = false;
        }
        MyApplication.getInstance().trackScreenView(MapFragment.class.getName());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Opens the post behind a tapped info window in ProjectActivity and logs an analytics event
     * with its title. Markers without an entry in markers, such as the own-location pin, are
     * ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        if (marker.getId() != null && markers != null && markers.size() > 0 && markers.get(marker.getId()) != null) {
            if (markers.get(marker.getId()) != null) {
                final Post mPost = markers.get(marker.getId());
                MyApplication.getInstance().trackEvent(AnalyticsTrackers.MAP_MARKER_CLICK, "click", mPost.getPostTitle());
                Intent i = new Intent(getActivity(), ProjectActivity.class);
                i.putExtra("type", "post");
                i.putExtra("post", mPost);
                startActivity(i);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setUpMap();
    }

    /**
     * getGPS runs first so that mLat/mLon can hold the tracker's fix when GetAllPost builds its
     * request path.
     */
    private void setUpMap() {
        getGPS();
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        markerArrayList = new ArrayList<Marker>();
        new GetAllPost(getActivity(), "Loading...").execute();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Criteria criteria = new Criteria();
            // Picks the best enabled provider and applies its last known fix at once if one
            // exists, so the camera need not wait for the first update.
            String provider = locationManager.getBestProvider(criteria, true);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null)
                onLocationChanged(location);
            // The minimum-distance argument is the stored search limit value.
            locationManager.requestLocationUpdates(provider, MIN_TIME, mPref.getLIMIT_SEARCH(), this);
            if (map == null) {
                Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
            }
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);
            // At zoom 14 or more, once a pin has been picked, moving the camera picks the pin
            // nearest the new centre. Arriving at the picked pin gives the same longitude as
            // selectedPosition, so the animation started by caculatorDistance does not trigger
            // another pick.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Use the camera position passed to this callback
                    if (cameraPosition.zoom >= 14.0f) {
                        LatLng mLatLgm = cameraPosition.target;
                        if(selectedPosition!=null)
                        {
                            if(mLatLgm.longitude!= selectedPosition.longitude)
                            {
                                caculatorDistance(mLatLgm.latitude,mLatLgm.longitude);
                            }
                        }


                    }

                }
            });
            // On the first setup with SHOW_FILTER_FIRST set, two seconds later it selects every
            // type ("1-1-1-1"), ticks the checkbox and opens the filter dialog. The flag is then
            // cleared so it happens once.
            if (mPref.getSHOW_FILTER_FIRST()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A map left within the two seconds has no activity; SHOW_FILTER_FIRST
                        // stays set, so the filter opens when the map is set up again.
                        if (getActivity() == null) return;
                        mPref.setPRE_TYPE_FILTER("1-1-1-1");
                        mPref.setCheckBox(true);
                        startActivity(new Intent(getActivity(), MapFilterDialog.class));
                        getActivity().overridePendingTransition(0, 0);
                        mPref.setSHOW_FILTER_FIRST(false);
                    }
                }, 2000);

            }


        }
    }

    Marker myLocation;

    /**
     * Centres the camera on the new fix, stores it and redraws the own-location pin from the saved
     * avatar file, scaled to 60 px or 100 px on tablets.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL);
        map.moveCamera(cameraUpdate);
        this.mLon = latLng.longitude;
        this.mLat = latLng.latitude;
        /**
         * show your location
         */
        if (myLocation != null)
            myLocation.remove();
        Bitmap bitmap = null;
        int size = 60;
        if (SplashScreen.isTablet)
            size = 100;
        try {
            File imgFile = new File(mPref.getUSER_AVATA());
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        } catch (Exception e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = size;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guess, options);
        }
        if (bitmap != null) {
            Bitmap b = Bitmap.createScaledBitmap(bitmap, size, size, false);
            BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromBitmap(b);
            myLocation = map.addMarker(new MarkerOptions().position(latLng).icon(bitmapMarker));
        }
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } catch (Exception e) {

        }
        // Reached only when a location permission is held; it stops updates, so only the first fix
        // after setup is applied here.
        locationManager.removeUpdates(this);
    }

    /**
     * Loads the avatar file through Picasso at 60 px or 100 px on tablets and places the
     * own-location pin from it. The guess drawable is used when loading fails or yields no bitmap.
     */
    private void showMyLocationPic(final LatLng latLng) {
        final Uri uri = Uri.fromFile(new File(mPref.getUSER_AVATA()));
        int size = 60;
        if (SplashScreen.isTablet)
            size = 100;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromBitmap(bitmap);
                if (myLocation != null)
                    myLocation.remove();

                if (bitmap != null)
                    myLocation = map.addMarker(new MarkerOptions().position(latLng)
                            .icon(bitmapMarker));
                else
                    myLocation = map.addMarker(new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.guess)));

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (myLocation != null)
                    myLocation.remove();
                myLocation = map.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.guess)));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(getActivity()).load(uri).resize(size, size).placeholder(R.drawable.guess).into(target);

    }

    /**
     * Linear scan for the pin closest to the given point, using Location.distanceBetween in
     * metres. The parameters shadow the mLat/mLon fields, so distances are measured from the
     * argument point. For example, distances 300, 120 and 450 give pos 1. It then shows that pin's
     * info window, records it in selectedPosition and animates the camera to it.
     */
    private void caculatorDistance(double mLat, double mLon) {
        List<Marker> m = mListMarker;
        int pos = 0;
        float mindist = 0;
        for (int i = 0; i < m.size(); i++) {
            float[] distance = new float[1];
            Location.distanceBetween(mLat, mLon, mListMarker.get(i).getPosition().latitude, mListMarker.get(i).getPosition().longitude, distance);
            if (i == 0) {
                mindist = distance[0];
            } else if (mindist > distance[0]) {
                mindist = distance[0];
                pos = i;
            }
        }
       // With no pins, get(0) throws and the catch leaves the map unchanged.
       try {
           m.get(pos).showInfoWindow();
           selectedPosition=m.get(pos).getPosition();
           map.animateCamera(CameraUpdateFactory.newLatLng(m.get(pos).getPosition()));
       }catch (Exception e)
       {

       }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returning false keeps the map's default tap handling: centring the marker and showing its
     * info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Loads the nearby posts with the progress message given to LcAsyncTask, then redraws the pins
     * on completion.
     */
    class GetAllPost extends LcAsyncTask<Void, Void, Void> {
        String param = "";

        public GetAllPost(Activity activity, String message) {
            super(activity, message);
        }

        @Override
        protected void onPreExecute() {
            // Path segments in order: user id, lat, lon, radius, limit, page, sort, type. For
            // example, user 7 at 10.5/106.7 with radius 5 and TYPE "023" gives
            // "7/10.5/106.7/5/100000/0/latest/023".
            param = mPref.getUSER_ID() + "/" + String.valueOf(mLat) + "/" + String.valueOf(mLon) + "/" + mPref.getLIMIT_SEARCH() + "/" + LIMIT + "/" + PAGE + "/" + SORT + "/" + TYPE;
            mURL = API.GET_POST_NEARTEST + param;
            Log.wtf("SPLASH GET POST", mURL);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(mURL);
                Log.wtf("LINK GET_ALLPOST_NEWEST :", mURL);
                Reader reader = Parse.getData(url);

                if (reader != null) {
                    Gson gson = new GsonBuilder().create();
                    DataPost dataPost = gson.fromJson(reader, DataPost.class);
                    arrPost = dataPost.getData();

                } else {
                    arrPost = null;
                }
            } catch (Exception ex) {
                System.err.println("Error data");


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // map.clear also removes the radius circle and the own-location pin, not just the post
            // pins.
            map.clear();
            markers.clear();
            for (int i = 0; i < markerArrayList.size(); i++) {
                markerArrayList.get(i).remove();
            }
            // After the first load this list is markerArrayList itself, so clearing it empties
            // both. That keeps index i of markerArrayList matched to post i at the put below.
            mListMarker.clear();
            int[] arrTemp;
            // Pin icons are looked up by the numeric post type id, so each id must be a valid
            // index into the chosen array; tablets use the 48 set.
            if (SplashScreen.isTablet)
                arrTemp = Utils.mapPin48;
            else
                arrTemp = Utils.mapPin24Map;
            // A load that ends after the map was left has no activity to build the info windows
            // with, so it places no markers.
            if (arrPost != null && getActivity() != null) {
                for (int i = 0; i < arrPost.size(); i++) {
                    LatLng NEAR = arrPost.get(i).getLatLng();
                    int type=Integer.parseInt(arrPost.get(i).getPostTypeId());
                    Log.wtf("POST TYPE",""+type);
                    markerArrayList.add(map.addMarker(new MarkerOptions()
                            .position(NEAR)
                            .icon(BitmapDescriptorFactory.fromResource(arrTemp[type]))
                            .title(arrPost.get(i).getPostTitle())
                            .snippet(arrPost.get(i).getPostDescription())));
                    markers.put(markerArrayList.get(i).getId(), arrPost.get(i));
                }
                // From here both fields share one list, which caculatorDistance searches.
                mListMarker=markerArrayList;
                // The adapter is set after the markers table is filled, because it looks posts up
                // by marker id.
                map.setInfoWindowAdapter(new MapsFragment.CustomInfoWindowAdapter());
                Handler h = new Handler();
                // Three seconds later the pin nearest the camera centre is picked, which also sets
                // selectedPosition and enables the camera listener's re-picking.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        caculatorDistance(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

                    }
                }, 3000);

            } else {
                Log.wtf(TAG, "Arr Post Null");
            }

            super.onPostExecute(aVoid);
        }

    }

    /**
     * Builds the whole info window from one view inflated once and reused for every marker. The
     * map draws info windows as a snapshot of the returned view, so a bitmap set later shows on
     * the next render.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        Post mPost;
        ImageView image;
        private View view;

        public CustomInfoWindowAdapter() {
            view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
        }

        /**
         * Hiding and reshowing the recorded marker's window makes the map render it again from
         * getInfoWindow.
         */
        @Override
        public View getInfoContents(Marker marker) {
            /**
             * Re-show the current marker's info window so its content is refreshed
             */
            if (MapsFragment.this.marker != null && MapsFragment.this.marker.isInfoWindowShown()) {

                MapsFragment.this.marker.hideInfoWindow();

                MapsFragment.this.marker.showInfoWindow();

            }
            return null;
        }


        @Override
        public View getInfoWindow(final Marker marker) {
            // Recorded so getInfoContents can re-render this marker's window.
            MapsFragment.this.marker = marker;
            String url = null;
            if (marker.getId() != null && markers != null && markers.size() > 0 && markers.get(marker.getId()) != null) {
                if (markers.get(marker.getId()) != null) {
                    mPost = markers.get(marker.getId());
                    // Uses the post's first thumbnail, or no image when the thumbnail list is
                    // empty.
                    url = mPost.getPostThumb().isEmpty() ? null : mPost.getPostThumb().get(0);

                }
            }

            image = ((ImageView) view.findViewById(R.id.badge));
            // Skips loading for a literal "null" string or an empty URL.
            if (url != null &&
                    !url.equalsIgnoreCase("null")
                    && !url.equalsIgnoreCase(""))

            {
                Picasso.with(getActivity()).load(url).fetch();
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                };

                // Picasso keeps only a weak reference to a Target, so the tag holds it strongly
                // until the image arrives.
                image.setTag(target);

                Picasso.with(getActivity()).load(url)
                        .placeholder(R.drawable.holder_maps)
                        .error(R.drawable.holder_maps)
                        .into(target);
            }

            String title = MapsFragment.this.marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            TextView tvUname = ((TextView) view.findViewById(R.id.userName));
            TextView tvFollow = ((TextView) view.findViewById(R.id.tvFollow));
            ImageView imgFollow = (ImageView) view.findViewById(R.id.imgFollow);
            RoundedImageView imgAvata=(RoundedImageView)view.findViewById(R.id.imgUser);
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }
            tvUname.setText(mPost.getFirstName() + " " + mPost.getLastName());
            tvFollow.setText(mPost.getFollower() + "");
            Picasso.with(getActivity()).load(mPost.getAvatar()).placeholder(R.drawable.guess).into(imgAvata);
            // A follow flag of 1 shows the followed icon and colour; any other value shows the
            // normal ones.
            if (mPost.getIsFollow() == 1) {

                imgFollow.setImageResource(R.mipmap.ic_list_follow_clicked);
                tvFollow.setTextColor(getResources().getColor(R.color.bg_follow_click));

            } else {
                imgFollow.setImageResource(R.mipmap.ic_list_follow_normal);
                tvFollow.setTextColor(getResources().getColor(R.color.black_des));
            }


            return view;
        }

    }


    /**
     * Handles only request code 1, and does nothing when grantResults is empty. Granted leads to
     * map setup; denied shows a dialog whose OK asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case 1: {

                // Fine location starts as granted and is overwritten by the real results from the
                // permissions and grantResults arrays.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the fine location permission
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Fill with actual results from user
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for ACCESS_FINE_LOCATION
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "LOCATION services permission granted");
                        // proceed with logic by calling initilizeMap
                        initilizeMap();
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");

                        showDialogOK(getString(R.string.request_location),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                requestPermissionLocation();
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                });


                    }
                }
            }
        }
    }

    /**
     * The same listener serves both buttons, so it tells them apart by the which argument; only
     * the positive button acts.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
