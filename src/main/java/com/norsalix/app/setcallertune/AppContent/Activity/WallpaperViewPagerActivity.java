/*
 * Shows a swipeable full-screen gallery of remote wallpapers and lets the user download, share or
 * set the page on screen. onCreate starts loadWallpapers, whose Volley response fills the static
 * fileNames list with sorted jpg names and installs a WallpaperPagerAdapter over it. The page
 * listener keeps currentPosition in step and switches the download icon by whether the file is
 * already in the local wallpaper folder. Download, share and set each rebuild the image URL from
 * fileNames at currentPosition and fetch the bitmap off the main thread; the bitmap is then saved
 * to the wallpaper folder, saved to a fixed share file and sent, or handed to WallpaperManager.
 * The download task and the share thread both write the shared currentBitmap field, and the
 * download save depends on the click handler having set fileName first.
 */
package com.norsalix.app.setcallertune.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norsalix.app.setcallertune.R;

import util.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperViewPagerActivity extends AppCompatActivity {
    public static String packageName;
    RecyclerView recyclerView;
    ImageView nextButton, previousButton;
    ViewPager viewPager;
    private String currentUrl;
    private ProgressDialog progressDialog;
    private ImageView downloadButton, shareButton, setWallButton;
    /**
     * Full entries from the list response, one per kept jpg, in response order; static, and
     * replaced with a new list on each load.
     */
    public static ArrayList<String> imageUrls;
    /**
     * Bare jpg file names in ascending order; the pager's pages and currentPosition index into
     * this list, and the adapter holds this same list object.
     */
    public static ArrayList<String> fileNames;
    private Uri shareUri;
    /**
     * Page to open first, taken from the launching intent's position extra (0 when absent).
     */
    public static int startPosition;
    /**
     * Index into fileNames of the page on screen; every button handler reads it.
     */
    int currentPosition = 0;
    Context context;
    /**
     * Paths of local images found by collectImages; the download handler clears it before each
     * scan because collectImages only appends.
     */
    public static ArrayList<String> localImagePaths = new ArrayList<>();
    private String localFileName;
    /**
     * Name the download task saves under; set by the download click handler before the task
     * starts.
     */
    String fileName;
    /**
     * Last fetched bitmap, written by both the download task and the share thread.
     */
    Bitmap currentBitmap = null;
    boolean alreadyDownloaded = false;
    /**
     * Permission request codes matched in onRequestPermissionsResult; the camera and gallery
     * activities themselves use request codes 1 and 2, which onActivityResult checks.
     */
    private int cameraRequestCode = 23;
    private int galleryRequestCode = 15;
    Dialog dialog;
    File savedFile;

    /**
     * Replaces fileNames and imageUrls with new empty lists, then sends the request. The adapter
     * is set only when the response arrives, so until then fileNames is empty and the pager shows
     * nothing. The button handlers do nothing until that response has filled fileNames.
     */
    private void loadWallpapers() {
        fileNames = new ArrayList<>();
        imageUrls = new ArrayList<>();

        final String listRoute = EncodedConstants.hexValue4;
        // The list URL is whatever UrlBuilder.build returns for this route constant; the body must
        // be a JSON object whose data array holds strings.
        String listUrl = UrlBuilder.build(listRoute);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray dataArray = obj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        currentUrl = (String) dataArray.get(i);
                        String rawName = currentUrl;
                        // Name and extension come from the last slash and the last dot: for
                        // a/b/x.jpg the name is x.jpg and the extension jpg. The comparison is
                        // case-sensitive, so x.JPG is skipped, and an entry without a dot is
                        // compared as a whole.
                        String fileName = rawName.substring(rawName.lastIndexOf("/") + 1);
                        String ext = rawName.substring(rawName.lastIndexOf(".") + 1);
                        if (ext.equals("jpg")) {
                            fileNames.add(fileName);
                            imageUrls.add(currentUrl);
                            // Sorting after each add keeps fileNames ascending, so page order
                            // follows file name rather than response order.
                            Collections.sort(fileNames);
                        }
                    }
                    pagerAdapter = new WallpaperPagerAdapter(WallpaperViewPagerActivity.this, fileNames);
                    viewPager.setAdapter(pagerAdapter);
                    // The start page is applied here because only now does the pager have pages to
                    // select; currentPosition is kept equal to it.
                    viewPager.setCurrentItem(startPosition);
                    currentPosition = startPosition;
                } catch (JSONException e) {
                    // A malformed body is only logged, and if it fails before this point no
                    // adapter is set.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };
        // Each call creates a new request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private boolean hasStoragePermission() {
        // True only when WRITE_EXTERNAL_STORAGE is granted.
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void showSetWallpaperDialog() {
        // On YES the page's image is downloaded and set as the system wallpaper; NO cancels the
        // dialog and changes nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want Set this Wallpaper?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(WallpaperViewPagerActivity.this);
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                // Screen size is read on the main thread before the worker starts.
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final String imageRoute = EncodedConstants.hexValue5;
                final int height = displayMetrics.heightPixels;
                final int width = displayMetrics.widthPixels;
                // The URL is fixed when YES is pressed, so swiping afterwards does not change
                // which image is set.
                final String imageUrl = UrlBuilder.build(imageRoute) + fileNames.get(currentPosition);

                // The fetch and the set run off the main thread; the toast comes back to it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(imageUrl);
                            URLConnection connection = url.openConnection();
                            InputStream input = connection.getInputStream();
                            Bitmap myBitmap = BitmapFactory.decodeStream(input);
                            input.close();
                            myWallpaperManager.setBitmap(myBitmap);
                            // The desired wallpaper size is half the screen in each dimension; a
                            // 1080x2340 screen gives 540x1170.
                            myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WallpaperViewPagerActivity.this, "Wallpaper set successfull...", Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (IOException e) {
                            // A failed fetch or set is only logged, and the user gets no toast.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });
        builder.show();

    }

    /**
     * Writes src into the wallpaper folder under fileName; false when that fails, and then no file
     * is left.
     */
    @SuppressLint("WrongConstant")
    private boolean saveWallpaper(Bitmap src) {

        Log.v("TAG", "saveImageInCache is called");

        File path = Environment.getExternalStorageDirectory();
        // Created on demand; onPageSelected and the download click look for files in this same
        // folder.
        File dir = new File(path.getAbsolutePath() + "/Set Caller Tune Wallpapers");
        dir.mkdirs();
        // Uses the fileName field, so the download click handler must set it before the task runs.
        File file = new File(dir, fileName);

        try {
            OutputStream fOut = new FileOutputStream(file);
            src.compress(Bitmap.CompressFormat.JPEG, 100, fOut); // saving the Bitmap to a file as a JPEG at quality 100
            fOut.flush();
            fOut.close(); // do not forget to close the stream

            // The media scan broadcast lets the saved file show up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file is removed so that neither the folder scan nor
            // onPageSelected reports it as downloaded.
            file.delete();
            return false;
        }

    }

    ///DOWNLOAD WALLPAPER
    class DownloadWallpaperTask extends AsyncTask<String, String, String> {

        /**
         * Fetches the current page on the worker thread and saves it. currentPosition is read when
         * this runs, not when the button was clicked. A failed fetch or save returns the error,
         * and nothing is saved.
         */
        @Override
        protected String doInBackground(String... strings) {
            final String imageRoute = EncodedConstants.hexValue5;
            try {
                URL url = new URL(UrlBuilder.build(imageRoute)
                        + fileNames.get(currentPosition));
                URLConnection connection = url.openConnection();
                InputStream input = connection.getInputStream();
                currentBitmap = BitmapFactory.decodeStream(input);
                input.close();

            } catch (IOException e) {
                System.out.println(e);
                return e.toString();
            }
            // The save also runs on the worker thread, and a false result becomes a non-null error
            // string.
            if (!saveWallpaper(currentBitmap)) {
                return "not saved";
            }

            // null tells onPostExecute that both fetch and save succeeded.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String error) {
            // Runs on the main thread; the dialog opened in onPreExecute is closed whatever the
            // result.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (error != null) {
                Toast.makeText(WallpaperViewPagerActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // The icon switches to the done state only on success.
            downloadButton.setImageResource(R.drawable.dw_done);
            Toast.makeText(WallpaperViewPagerActivity.this, "Download successfull", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task makes a new dialog, and the field then refers to the latest one.
            progressDialog = new ProgressDialog(WallpaperViewPagerActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }
    }

    /**
     * Appends the image files found directly inside the folder to localImagePaths, walking them
     * last to first. The extension test is a substring match on the whole path, so a.jpg.bak is
     * kept too. A folder that is missing or not a directory makes listFiles return null, and
     * nothing is added.
     */
    private void collectImages(File file) {


        File[] files = file.listFiles();
        if (files != null) {

            for (int i = files.length - 1; i >= 0; i--) {
                String filePath = files[i].toString();


                File imageFile = new File(filePath);

                Log.d(imageFile.length() + "", imageFile.length() + "");

                if (imageFile.length() <= 1024) {
                    // files of 1 KB or less are treated as invalid
                    Log.e("Invalid Image", "Delete Image");
                } else if (imageFile.toString().contains(".jpg")
                        || imageFile.toString().contains(".png")
                        || imageFile.toString().contains(".jpeg")) {
                    localImagePaths.add(filePath);

                }
                System.out.println(filePath);
            }
        } else {
            System.out.println("Empty Folder");
        }

    }

    @SuppressLint("WrongConstant")
    private String saveShareImage(Bitmap src) {


        Log.v("TAG", "saveImageInCache is called");
        String shareName = ".share";

        File path = Environment.getExternalStorageDirectory();
        File dir = new File(path.getAbsolutePath() + "/Set Wall");
        dir.mkdirs();
        File file = new File(dir, shareName + ".jpg");
        String shareFileUrl = "file://" + path.getAbsolutePath() + "/Set Wall/"
                + shareName + ".jpg";
        try {
            OutputStream fOut = new FileOutputStream(file);
            src.compress(Bitmap.CompressFormat.JPEG, 100, fOut); // saving the Bitmap to a file as a JPEG at quality 100
            fOut.flush();
            fOut.close(); // do not forget to close the stream

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(shareFileUrl))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path.getAbsolutePath() + "/Set Wall/" + shareName + ".jpg";

    }

    private int getOffsetItem(int offset) {
        // Index relative to the current page; offset -1 on page 0 gives -1, which ViewPager's
        // setCurrentItem clamps into range, so the arrows stop at the first and last pages.
        return viewPager.getCurrentItem() + offset;
    }
    WallpaperPagerAdapter pagerAdapter;

    /**
     * Wraps the path in a file URI below Android 6.0 and in a FileProvider content URI from the
     * app's provider authority otherwise, then opens a chooser carrying the image and a text built
     * from the wall string resource and a store link for this package.
     */
    public void shareImage(String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareUri = Uri.fromFile(new File(path));
        } else {
            shareUri = FileProvider.getUriForFile(this, "com.norsalix.app.setcallertune.provider", new File(path));
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String shareText = getResources().getString(R.string.wall) + " " + "Create By" + " : " + "https://play.google.com/store/apps/details?id=" + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap;
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the camera result (request 1) and the gallery result (request 2), both started
        // from onRequestPermissionsResult; cancelled or failed results return at once.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            String DIR_NAME;
            // The capture wrote temp.jpg into the external storage root through the camera
            // intent's output extra, so the root is searched for that name.
            File sdCardDirectory = Environment.getExternalStorageDirectory();

            File image = new File(sdCardDirectory.toString());
            File[] storageFiles = image.listFiles();
            for (File file : storageFiles) {
                if (file.getName().equals("temp.jpg")) {
                    image = file;
                    break;
                }
            }
            try {
                BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), btmapOptions);
                recyclerView.setVisibility(View.VISIBLE);
                DIR_NAME = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
                // temp.jpg is deleted once decoded, and the bitmap is saved again as a quality-85
                // JPEG named by the current time in milliseconds.
                image.delete();
                OutputStream fOutputStream = null;
                String str = String.valueOf(System.currentTimeMillis());
                savedFile = new File(DIR_NAME, str + ".jpg");
                try {
                    fOutputStream = new FileOutputStream(savedFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOutputStream);
                    fOutputStream.flush();
                    fOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("EditImageActivity", "path is = " + savedFile.getAbsolutePath());
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if (requestCode == 2) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The picked content URI is turned into a file path through the DATA column of the
            // first row.
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            Log.d("EditImageActivity", "Picture path is 2 = " + picturePath);
            Bitmap bitmapImage = BitmapFactory.decodeFile(picturePath);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the viewer fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        packageName = getApplicationContext().getPackageName();
        context = this.getApplicationContext();
        setContentView(R.layout.activity_viewpager);
        // Replacing the VM policy with an empty one drops its checks, including file URI exposure,
        // so the file URIs put into intents here (camera output, media scan) are not rejected.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Started before the views are looked up; this works because Volley delivers the response
        // on the main thread, which can only happen after onCreate returns and viewPager is
        // assigned.
        loadWallpapers();
        previousButton = (ImageView) findViewById(R.id.ivprevious);
        nextButton = (ImageView) findViewById(R.id.ivnext);
        downloadButton = (ImageView) findViewById(R.id.btnDownload);
        setWallButton = (ImageView) findViewById(R.id.btnSetWall);
        shareButton = (ImageView) findViewById(R.id.btnShare);
        startPosition = getIntent().getIntExtra("position", 0);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setCurrentItem(startPosition);
        currentPosition = startPosition;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition in step with swipes and arrow taps, since every button
                // handler reads it.
                currentPosition = position;
                viewPager.setCurrentItem(currentPosition);

                // The icon shows done when a file with the page's name exists in the folder that
                // saveWallpaper writes to.
                File file = new File("" + Environment.getExternalStorageDirectory().toString() + "/Set Caller Tune Wallpapers/" + fileNames.get(currentPosition));

                if (file.exists()) {
                    downloadButton.setImageResource(R.drawable.dw_done);
                } else {

                    downloadButton.setImageResource(R.drawable.mydown);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves one page with smooth scrolling; getOffsetItem explains what happens at the
                // ends.
                viewPager.setCurrentItem(getOffsetItem(-1), true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(getOffsetItem(1), true);
            }
        });

        boolean hasPermission = hasStoragePermission();

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the list has arrived, or after it failed, there is nothing to download.
                if (currentPosition >= fileNames.size()) {
                    return;
                }
                // Cleared because collectImages only appends, so the list reflects just this scan.
                localImagePaths.clear();

                File localImageDirectory = new File("" + Environment.getExternalStorageDirectory().toString() + "/Set Caller Tune Wallpapers/");
                collectImages(localImageDirectory);
                Log.d("DATA", localImagePaths.size() + "");

                fileName = fileNames.get(currentPosition);

                alreadyDownloaded = false;
                // A local file counts as downloaded when its name after the last slash equals the
                // page's name; files of 1 KB or less are left out by collectImages, so they never
                // match and are downloaded again.
                for (int i = 0; i < localImagePaths.size(); i++) {
                    localFileName = localImagePaths.get(i).substring(localImagePaths.get(i).lastIndexOf("/") + 1);
                    if (fileName.equals(localFileName)) {
                        alreadyDownloaded = true;
                    }
                }

                if (!alreadyDownloaded) {
                    // The task fetches the image on its worker thread.
                    new DownloadWallpaperTask().execute(currentBitmap + "");
                } else {
                    // Only the icon and a toast change; nothing is fetched.
                    downloadButton.setImageResource(R.drawable.dw_done);
                    Toast.makeText(context, "This wallpaper already download...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition >= fileNames.size()) {
                    return;
                }

                final String imageRoute = EncodedConstants.hexValue5;
                // Built from the page at click time, so a later swipe does not change what is
                // shared.
                final String imageUrl = UrlBuilder.build(imageRoute) + fileNames.get(currentPosition);

                // The bitmap is fetched and saved to the fixed share file off the main thread, and
                // then that path is shared from it. A failed fetch shares nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(imageUrl);
                            URLConnection connection = url.openConnection();
                            InputStream input = connection.getInputStream();
                            currentBitmap = BitmapFactory.decodeStream(input);
                            input.close();

                        } catch (IOException e) {
                            System.out.println(e);
                            return;
                        }

                        // Saving stays on the worker thread; only the share intent, which starts
                        // an activity, is posted back to the main thread.
                        final String filePath = saveShareImage(currentBitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareImage(filePath);
                            }
                        });
                    }
                }).start();

            }
        });

        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition >= fileNames.size()) {
                    return;
                }
                // The dialog reads currentPosition again when YES is pressed.
                showSetWallpaperDialog();
            }
        });

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues the camera or gallery flow once the permission asked for under code 23 or 15
        // is granted; both branches then close the dialog field. A denial or an empty grant array
        // falls through to the toast, and any other request code returns silently.
        if (requestCode == cameraRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The output extra makes the camera write temp.jpg to the storage root, which
                // onActivityResult then looks up by name.
                intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, 1);
                dialog.dismiss();
                return;
            }
        } else {
            if (requestCode != galleryRequestCode) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Starts a pick from the external image collection, answered in onActivityResult
                // under request code 2.
                startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                dialog.dismiss();
                return;

            }
        }
        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
    }
}
