/*
 * Collects a new project's type, place and photos. It restores them from the PrefPost draft when
 * the view is built, writes them back on pause, and hands the photos to TaskPostNewProject when
 * the user posts. The place comes either from the device position, through GPS_Tracker and a
 * Geocoder, or from the Places autocomplete screen. Photos come from the gallery or the camera;
 * each is decoded, shrunk with BitmapProcessor and added to lBM. postType, address, lat and lon
 * are plain fields shared by the click handlers, onActivityResult and saveDataPost. post refuses
 * to send until type, lat and lon are all set.
 */
package com.taltaza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.taltaza.R;
import com.taltaza.adapter.SelsectImageAdapter;
import com.taltaza.entities.ImageUpload;
import com.taltaza.service.GPS_Tracker;
import com.taltaza.task.TaskPostNewProject;
import com.taltaza.utils.BitmapProcessor;
import com.taltaza.utils.PrefPost;
import com.taltaza.utils.UtilMethods;
import com.taltaza.utils.UtilsType;
import com.taltaza.widget.superrecyclerview.LinearLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Second wizard step. It takes the project's type, place and photos, keeps them in the PrefPost
 * draft (photos also in lBM) and sends the project with TaskPostNewProject.
 */
public class CreateNewProjectStep2Fragment extends Fragment {
    public static String TAG = "CreateNewProjectStep2Fragment";
    /**
     * Request codes that let onActivityResult tell the three launched screens apart. The place
     * code is checked first and returns early.
     */
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAPTURE = 2;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1093;
    /**
     * True while this step is on screen; CreateNewProject's back then returns to step 1.
     */
    public static boolean isAlive = false;
    /**
     * The photos to upload. The strip's adapter holds this same list, so a photo deleted there is
     * gone from here too.
     */
    public static List<ImageUpload> lBM;
    PrefPost prefPost;
    RadioGroup rgType;
    TextView tvAddress;
    RecyclerView recycle;
    FrameLayout framePreviewImage;
    SelsectImageAdapter mAdapter;
    /**
     * Current choices, all kept as text. Null means not chosen yet, and both post and saveDataPost
     * rely on that. lat and lon hold the decimal string form of a double, e.g. "48.8566".
     */
    String postType, address, lat, lon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_project_step2, container, false);
        // Set as soon as the view exists, so the activity sees this step as showing. onDestroyView
        // clears it again.
        isAlive = true;
        prefPost = new PrefPost(getActivity());
        rgType = (RadioGroup) v.findViewById(R.id.rgType);
        tvAddress = (TextView) v.findViewById(R.id.tvAddress);
        framePreviewImage = (FrameLayout) v.findViewById(R.id.frameLayout);
        recycle = (RecyclerView) v.findViewById(R.id.recyclerView);
        recycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A new list is made on every view creation, so photos from an earlier view are dropped
        // and only the draft's paths are reloaded. The adapter must receive this same instance.
        lBM = new ArrayList<>();
        mAdapter = new SelsectImageAdapter(lBM, getActivity(), "large");
        recycle.setAdapter(mAdapter);

        // Must run after the adapter is attached, since it fills lBM and notifies mAdapter. It
        // must also run before the GPS check at the end, which reads the restored lat and lon.
        setDataFromPrefPost();

        // Registered after the draft is restored, so the rgType.check calls there do not fire it;
        // postType already holds the draft value. An unknown id sets postType to null.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                postType = typeOf(checkedId);
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the full-screen place search. Its result returns to onActivityResult
                    // under PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are missing or need
                    // repair, the failure is only logged and nothing opens.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(getActivity());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    Log.wtf(TAG, e.toString());
                } catch (GooglePlayServicesNotAvailableException e) {
                    Log.wtf(TAG, e.toString());
                }
            }
        });
        v.findViewById(R.id.btMyLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGPS();
            }
        });
        v.findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseFromSD();
            }
        });
        v.findViewById(R.id.btnTakePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choseFromCamera();
            }
        });
        v.findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post();
            }
        });

        // Without a saved place the device's position is taken at once.
        if (lat == null || lon == null) {
            getGPS();
        }
        return v;
    }

    /**
     * Maps a radio button id to the type index as a string, e.g. R.id.rbAnimal gives
     * String.valueOf(UtilsType.ANIMAL). Any other id gives null, including -1 when the group is
     * cleared.
     */
    private String typeOf(int checkedId) {
        if (checkedId == R.id.rbNature) return String.valueOf(UtilsType.NATURE);
        if (checkedId == R.id.rbAnimal) return String.valueOf(UtilsType.ANIMAL);
        if (checkedId == R.id.rbCulture) return String.valueOf(UtilsType.CULTURE);
        if (checkedId == R.id.rbPeople) return String.valueOf(UtilsType.PEOPLE);
        return null;
    }

    /**
     * Restores the draft: type, place and the photos whose files still exist.
     */
    private void setDataFromPrefPost() {
        postType = prefPost.getPostType();
        address = prefPost.getPostAddress();
        lat = prefPost.getPostLat();
        lon = prefPost.getPostLon();
        if (postType != null) {
            // Checks the button whose type equals the saved one. If the saved value matches none,
            // no button is checked, but postType still keeps the saved string.
            int[] ids = {R.id.rbNature, R.id.rbAnimal, R.id.rbCulture, R.id.rbPeople};
            for (int id : ids) {
                if (postType.equals(typeOf(id))) rgType.check(id);
            }
        }
        if (address != null) {
            tvAddress.setText(address);
        }
        // Thumbnail size in pixels, used for both the width and the height of each preview.
        int imgSize = getResources().getDimensionPixelSize(R.dimen.image_preview_childpost_size);
        for (String path : prefPost.getPostPhoto()) {
            // A path whose file is gone or cannot be decoded is skipped without notice. It
            // therefore drops out of the draft the next time saveDataPost runs.
            if (path != null && new File(path).exists()) {
                Bitmap image = BitmapFactory.decodeFile(path);
                if (image != null) {
                    lBM.add(new ImageUpload(path, new BitmapProcessor(image, imgSize, imgSize).getBitmap()));
                }
            }
        }
        // The preview strip is hidden when no photo survived the restore.
        framePreviewImage.setVisibility(lBM.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Writes what is chosen so far into the draft. Fields not chosen yet are left as they are.
     */
    private void saveDataPost() {
        // Only non-null values are written, so a draft field is never cleared here. lat and lon
        // are written only as a pair.
        if (postType != null) prefPost.setPostType(postType);
        if (address != null) prefPost.setPostAddress(address);
        if (lat != null && lon != null) {
            prefPost.setPostLat(lat);
            prefPost.setPostLon(lon);
        }
        // Unlike the other fields, the photos are always overwritten. An empty lBM stores an empty
        // list and removes any saved photos.
        List<String> paths = new ArrayList<>();
        for (ImageUpload img : lBM) {
            paths.add(img.getUrl());
        }
        prefPost.setPostPhoto(paths);
        Log.wtf(TAG, " type : " + postType + " address : " + address + " lat : " + lat + " lon : " + lon + " photos : " + paths.size());
    }

    private void post() {
        // The type and both coordinates are required. Each missing one shows its own snackbar and
        // returns before anything is saved or sent.
        if (postType == null) {
            UtilMethods.showSnackBar(getView(), getString(R.string.step2_choose_type), false);
            return;
        }
        if (lat == null || lon == null) {
            UtilMethods.showSnackBar(getView(), getString(R.string.step2_choose_place), false);
            return;
        }
        // The address is optional. An empty string is used so that the draft always receives a
        // non-null value.
        if (address == null) address = "";
        // The draft is saved first because the task receives only the activity and lBM, not the
        // chosen type or place.
        saveDataPost();
        // lBM is passed as the same list the strip shows, not as a copy.
        new TaskPostNewProject(getActivity(), lBM).execute();
    }

    /**
     * Reads the device position once from GPS_Tracker, stores it as text and fills the address by
     * reverse geocoding. When location is off, it shows the tracker's settings prompt and leaves
     * lat, lon and address unchanged.
     */
    private void getGPS() {
        GPS_Tracker gps = new GPS_Tracker(getActivity());
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            Log.wtf("LOCATION", "Your Location is - \nLat: " + latitude + "\nLong: " + longitude);
            lat = String.valueOf(latitude);
            lon = String.valueOf(longitude);
            // The Geocoder lookup runs on the calling thread, which is the UI thread here, since
            // getGPS is called from onCreateView and from a click handler.
            address = convetLagLonToAddress(latitude, longitude);
            tvAddress.setText(address);
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * The Geocoder's first address line, or the coordinates themselves when it has none.
     */
    private String convetLagLonToAddress(double latitude, double longitude) {
        try {
            List<Address> fromLocation = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (fromLocation != null && !fromLocation.isEmpty() && fromLocation.get(0).getAddressLine(0) != null) {
                return fromLocation.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.wtf(TAG, "can't get address " + e.toString());
        }
        // Reached when the lookup throws, returns no result, or has no first line. Locale.US keeps
        // a decimal point, e.g. 21.028511, 105.854167 becomes "21.02851, 105.85417".
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    /**
     * Sets the place from a picked one. When the place has no position, the position found before
     * is kept.
     */
    private void setPlace(String pickedAddress, LatLng position) {
        address = pickedAddress;
        tvAddress.setText(address);
        if (position != null) {
            lat = String.valueOf(position.latitude);
            lon = String.valueOf(position.longitude);
        }
    }

    private void chooseFromSD() {
        // The picked item comes back as a content URI. onActivityResult turns it into a file path
        // through the MediaStore DATA column.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a photo"), IMAGE_PICK);
    }

    private void choseFromCamera() {
        // No output URI is supplied, so the camera returns only a small bitmap in the "data"
        // extra. onActivityResult stores that bitmap through saveCameraShot.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IMAGE_CAPTURE);
    }

    /**
     * Saves the camera's picture (the "data" extra) as a JPEG in the app's own picture folder and
     * returns its path, or null when it can't be written.
     */
    private String saveCameraShot(Bitmap shot) {
        // getExternalFilesDir returns null when external storage is unavailable. The app's cache
        // folder is used in that case.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = getActivity().getCacheDir();
        // The millisecond timestamp in the name gives each shot its own file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.wtf(TAG, "Can't save the picture " + e.toString());
            Toast.makeText(getActivity(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The place result is handled first and returns whatever its result code is, so it never
        // reaches the photo branches below.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                if (place != null) {
                    Log.i(TAG, "Place: " + place.getName());
                    // Uses the place's address when it is non-empty, otherwise its name. setPlace
                    // keeps the old coordinates if getLatLng is null.
                    setPlace(place.getAddress().length() > 0 ? place.getAddress().toString() : place.getName().toString(), place.getLatLng());
                }
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                com.google.android.gms.common.api.Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                Log.i(TAG, status.getStatusMessage());
            }
            return;
        }
        // A cancelled or failed photo pick ends here, with nothing added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String filePath = null;
        // A gallery pick gives a content URI. The path is read from the first row's DATA column,
        // and it stays null when the cursor is null or empty.
        if (requestCode == IMAGE_PICK && data != null && data.getData() != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                }
                cursor.close();
            }
        } else if (requestCode == IMAGE_CAPTURE && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // A camera shot is first written to a file, so that like a gallery pick it has a path
            // the draft can store.
            filePath = saveCameraShot((Bitmap) data.getExtras().get("data"));
        }
        Log.wtf("PATH", filePath + "");
        // If there is no path, or BitmapFactory cannot decode the file, nothing is added.
        if (filePath == null) {
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(filePath);
        if (image == null) {
            return;
        }
        int imgSize = getResources().getDimensionPixelSize(R.dimen.image_preview_childpost_size);
        // The preview keeps the full file path for upload and a bitmap scaled to thumbnail size
        // for display.
        addPreviewImg(new ImageUpload(filePath, new BitmapProcessor(image, imgSize, imgSize).getBitmap()));
    }

    private void addPreviewImg(ImageUpload image) {
        // The strip is shown first, since it may have been hidden while the list was empty.
        framePreviewImage.setVisibility(View.VISIBLE);
        lBM.add(image);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // After a successful post the task clears the draft and finishes the activity; writing
        // again then would bring the draft back.
        if (!getActivity().isFinishing()) {
            saveDataPost();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Cleared here rather than in onDestroy, so isAlive tracks whether this step's view
        // exists.
        isAlive = false;
        super.onDestroyView();
    }
}
