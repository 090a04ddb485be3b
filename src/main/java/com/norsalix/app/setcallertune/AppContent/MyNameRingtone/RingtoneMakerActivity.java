/*
 * Turns a typed name, with an optional prefix and suffix chosen from string-array dialogs, into
 * speech through a static TextToSpeech engine, and either plays it or saves it as an .mp3 file in
 * a folder named after the app on external storage. onCreate sets the content view, binds the
 * views, wires the listeners, then creates the engine, whose onInit applies the first locale on
 * success. Play and save both read the static nameInput, prefixView and suffixView fields and
 * treat the label "none" as empty text. Save shows a progress dialog, speaks the text, queues
 * synthesis, and after a delay opens ShareActivity with the file path and shows an interstitial
 * loaded in onResume. A seek bar sets the music stream volume and shows it as a percentage.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norsalix.app.setcallertune.AppContent.ShareActivity;
import com.norsalix.app.setcallertune.R;

import java.io.File;
import java.util.Locale;

public class RingtoneMakerActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; toasts, the save progress dialog and the share intent are
     * built on it.
     */
    public static Context appContext;
    public static EditText nameInput;
    public static TextView prefixView;
    /**
     * Created in onCreate and stopped and shut down in onDestroy; the listeners and the save
     * runnable reach it through the class name.
     */
    public static TextToSpeech textToSpeech;
    public static TextView suffixView;
    AudioManager audioManager;
    private TextView languageView;
    private InterstitialAd interstitialAd;
    private ImageView playButton;
    private ImageView saveButton;
    ProgressDialog progressDialog;
    private SeekBar volumeSeekBar;
    /**
     * Replaced each time one of the three dialogs opens, so it holds the adapter of the dialog
     * opened last.
     */
    StringArrayAdapter listAdapter;
    /**
     * The language dialog pairs list position n with supportedLocales[n] for positions 0 to 6;
     * positions 7 and 8 use language tags instead.
     */
    Locale[] supportedLocales = {Locale.US,Locale.JAPANESE,Locale.KOREAN,Locale.UK,Locale.FRENCH,Locale.GERMAN,Locale.CHINESE};
    private ImageView backButton;
    private TextView progressText;

    /**
     * Dereferences every view field, so it must run after bindViews; onCreate keeps that order.
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name stops here with an inline error on the field, before any speech
                // call.
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setError("Please Write Something");
                    return;
                }
                String prefix = prefixView.getText().toString();
                if (prefix.equals("none")) {
                    prefix = "";
                }
                String suffix = suffixView.getText().toString();
                if (suffix.equals("none")){
                    suffix = "";
                }

                // TextUtils.concat joins the parts with no separator; prefix "none", name "Ann",
                // suffix "none" give "Ann".
                String data = (String) TextUtils.concat(prefix,nameInput.getText().toString(),suffix);
                if (data.length() <= 0) {
                    Toast.makeText(RingtoneMakerActivity.appContext, "Please write something..", Toast.LENGTH_SHORT).show();
                } else if (RingtoneMakerActivity.textToSpeech.speak(data, TextToSpeech.QUEUE_FLUSH, null) == TextToSpeech.ERROR) {
                    Log.e("TTS", "Error in converting Text to Speech!");
                    Toast.makeText(RingtoneMakerActivity.appContext, "Error in converting Text to Speech!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View view) {
                if (nameInput.getText().toString().equals("")) {
                    nameInput.setError("Please Write Something");
                    return;
                }
                // Non-cancellable, so the user cannot dismiss it; saveSpeechToFile's delayed
                // runnable dismisses it when the synthesis request was accepted.
                progressDialog = new ProgressDialog(RingtoneMakerActivity.appContext);
                progressDialog.setTitle("Please Wait");
                progressDialog.setMessage("Saving Audio");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Runs the play listener, so the combined text is also spoken aloud before the
                // file request is queued.
                playButton.performClick();
                String prefix = prefixView.getText().toString();
                if (prefix.equals("none")) {
                    prefix = "";
                }
                String suffix = suffixView.getText().toString();
                if (suffix.equals("none")) {
                    suffix = "";
                }

                String data = (String) TextUtils.concat(prefix,nameInput.getText().toString(),suffix);
                if (data.length() < 1) {
                    Toast.makeText(RingtoneMakerActivity.appContext, "Please write something..", Toast.LENGTH_SHORT).show();
                } else {
                    // The file gets the combined text as audio, but its name is built from the raw
                    // name field alone.
                    saveSpeechToFile(data);
                }
            }
        });
        prefixView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                // A transparent window background and no title bar; the title bar has to be
                // dropped before setContentView.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.prefix_dialog);
                // All three dialog layouts use the same stylelist id for their list.
                ListView listView = (ListView) dialog.findViewById(R.id.stylelist);
                final String[] stringArray = getResources().getStringArray(R.array.prefix);
                listAdapter = new StringArrayAdapter(RingtoneMakerActivity.this, stringArray);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The TextView text is the only store of the choice; play and save read it
                        // back and map "none" to empty.
                        prefixView.setText(stringArray[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        suffixView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.suffix_dialog);
                ListView listView = (ListView) dialog.findViewById(R.id.stylelist);
                final String[] stringArray = getResources().getStringArray(R.array.suffix);
                listAdapter = new StringArrayAdapter(RingtoneMakerActivity.this, stringArray);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        RingtoneMakerActivity.suffixView.setText(stringArray[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        languageView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(RingtoneMakerActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.language_dialog);
                ListView listView = (ListView) dialog.findViewById(R.id.stylelist);
                LinearLayout mainlay = (LinearLayout) dialog.findViewById(R.id.mainLay);
                LinearLayout header = (LinearLayout) dialog.findViewById(R.id.header);
                // Both dialog boxes are scaled from a 1080 by 1920 reference; multiplying before
                // the integer division keeps precision.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                // On a 720 by 1280 screen the box is 720*850/1080 = 566 by 1280*1055/1920 = 703
                // pixels, and the header height at 188 is 1280*130/1920 = 86.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 850 / 1080, height * 1055 / 1920);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mainlay.setLayoutParams(layoutParams);
                header.setLayoutParams(new LinearLayout.LayoutParams(width * 850 / 1080, height * 130 / 1920));


                final String[] languages = getResources().getStringArray(R.array.lang);
                listAdapter = new StringArrayAdapter(RingtoneMakerActivity.this, languages);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // setLanguage returns an availability code: position 7 uses the tag "hin",
                        // position 8 the tag "guj", and any other position indexes
                        // supportedLocales.
                        int language = RingtoneMakerActivity.textToSpeech.setLanguage(position == 7 ? Locale.forLanguageTag("hin") : position != 8 ? supportedLocales[position] : Locale.forLanguageTag("guj"));
                        // Missing voice data or an unsupported locale resets the label and the
                        // engine to the first entry.
                        if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(RingtoneMakerActivity.this, "Not Supported Language Choose Another One!!", Toast.LENGTH_SHORT).show();
                            Log.e("TTS", "The Language is not supported!");
                            dialog.dismiss();
                            languageView.setText(languages[0]);
                            // Each further fallback step runs only while the previous locale
                            // reports missing data. An unsupported locale ends the chain.
                            if (textToSpeech.setLanguage(supportedLocales[0]) == TextToSpeech.LANG_MISSING_DATA) {
                                textToSpeech.setLanguage(supportedLocales[0]);
                                languageView.setText(languages[1]);
                                Log.e("TTS", "Error in converting Text to Speech!");
                                if (textToSpeech.setLanguage(supportedLocales[1]) == TextToSpeech.LANG_MISSING_DATA) {
                                    textToSpeech.setLanguage(supportedLocales[1]);
                                    Log.e("TTS", "Error in converting Text to Speech!");
                                    languageView.setText(languages[2]);
                                    if (textToSpeech.setLanguage(supportedLocales[2]) == TextToSpeech.LANG_MISSING_DATA) {
                                        textToSpeech.setLanguage(supportedLocales[2]);
                                        Log.e("TTS", "Error in converting Text to Speech!");
                                        languageView.setText(languages[3]);
                                        if (textToSpeech.setLanguage(supportedLocales[3]) == TextToSpeech.LANG_MISSING_DATA) {
                                            textToSpeech.setLanguage(supportedLocales[4]);
                                            Log.e("TTS", "Error in converting Text to Speech!");
                                            languageView.setText(languages[4]);
                                            if (textToSpeech.setLanguage(supportedLocales[4]) == TextToSpeech.LANG_MISSING_DATA) {
                                                textToSpeech.setLanguage(supportedLocales[5]);
                                                languageView.setText(languages[5]);
                                                Log.e("TTS", "Error in converting Text to Speech!");
                                                if (textToSpeech.setLanguage(supportedLocales[5]) == TextToSpeech.LANG_MISSING_DATA) {
                                                    textToSpeech.setLanguage(supportedLocales[6]);
                                                    languageView.setText(languages[6]);
                                                    Log.e("TTS", "Error in converting Text to Speech!");
                                                    textToSpeech.setLanguage(supportedLocales[6]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.i("TTS", "Language Supported.");
                            // The label changes to the chosen entry only when setLanguage reports
                            // the locale usable; the engine already holds it from the call above.
                            languageView.setText(languages[position]);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        }));


    }

    /**
     * Must run after setContentView, since every lookup is in the activity layout.
     */
    private void bindViews() {
        languageView = (TextView) findViewById(R.id.sp_lang);
        prefixView = (TextView) findViewById(R.id.tv_prefix);
        nameInput = (EditText) findViewById(R.id.et_name);
        suffixView = (TextView) findViewById(R.id.tv_suffix);
        playButton = (ImageView) findViewById(R.id.btn_play);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        progressText = (TextView) findViewById(R.id.progress_text);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
        backButton = (ImageView) findViewById(R.id.back);
        String[] prefix = getResources().getStringArray(R.array.prefix);
        String[] suffix = getResources().getStringArray(R.array.suffix);
        // Both labels start at index 1 of their arrays, so each array needs at least two entries.
        prefixView.setText(prefix[1]);
        suffixView.setText(suffix[1]);
    }

    /**
     * An ad still loading, or one nulled after closing or failing, is skipped with no retry until
     * onResume loads another.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Builds a new interstitial on every onResume; the listener clears the field on close or load
     * failure, so a loaded ad is shown at most once.
     */
    private void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

    }

    /**
     * Requests an anchored adaptive banner as wide as the screen in density-independent pixels.
     */
    private void loadBannerAd(FrameLayout adContainerView) {
        AdView adView = new AdView(this /* Context */);
        adView.setAdUnitId(getResources().getString(R.string.adaptive_banner));
        adContainerView.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        String TEST_DEVICE_ID = "B3EEABB8EE11C2BE770B684D95219ECB";
        // Marks one device id as a test device on this request.
        builder.addTestDevice(TEST_DEVICE_ID);
        AdRequest adRequest = builder.build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp is pixels divided by density, truncated; 1080 pixels at density 2.75 give
        // 392.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

    }

    /**
     * Queues synthesis of the combined text into a new file, then hands the path to ShareActivity
     * after a fixed delay.
     */
    private void saveSpeechToFile(String text) {
        String appName = getString(R.string.app_name);
        String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
        File folder = new File(storagePath + File.separator + appName);
        // Creates the app-named folder and any missing parents if absent; the result is not read.
        folder.mkdirs();
        String fullName = nameInput.getText().toString();
        long unixTime = System.currentTimeMillis();
        // The millisecond timestamp keeps names distinct across saves, e.g. name "Ann" gives
        // "Ann_" plus the current millis plus ".mp3".
        File outputFile = new File(folder, fullName + '_' + unixTime + ".mp3");
        // The utterance id "tts" tags this request; no progress listener reads it here.
        int speakResult = textToSpeech.synthesizeToFile(text, null, outputFile, "tts");
        // synthesizeToFile returns once the request is queued, not when the file is written. The
        // share screen therefore opens after a fixed 5000 ms wait, and speakResult (SUCCESS means
        // queued) is the only check made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // speakResult and outputFile are captured from the enclosing call, so this check
                // uses the result of that call's request.
                if (speakResult == TextToSpeech.SUCCESS) {
                    try {
                        // Any failure to dismiss, such as the window already being gone, is
                        // swallowed so the share screen still opens.
                        progressDialog.dismiss();
                    } catch (Exception ignore) {
                    }
                    Intent intent = new Intent(RingtoneMakerActivity.appContext, ShareActivity.class);
                    intent.putExtra("URI", outputFile.getAbsolutePath());
                    // Request code 1010 is not checked; onActivityResult acts on the result code
                    // alone.
                    startActivityForResult(intent, 1010);
                    // Shows the interstitial only if one finished loading since the last onResume.
                    showInterstitialAd();
                    // Speech stops once the file is handed to the share screen; the engine stays
                    // for a return without RESULT_OK, and onDestroy shuts it down.
                    // onActivityResult closes this screen when that screen returns RESULT_OK.
                    if (RingtoneMakerActivity.textToSpeech != null) {
                        RingtoneMakerActivity.textToSpeech.stop();
                    }
                } else {
                    // Reached when the engine refused the synthesis request; the progress dialog
                    // is left as it is on this path.
                    Toast.makeText(RingtoneMakerActivity.appContext, "Error..", Toast.LENGTH_SHORT).show();
                }
            }
        }, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the share screen ends this screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the listeners and the save path build toasts, dialogs and intents on
        // it.
        appContext = this;
        // The fullscreen flag is added before setContentView, so the layout is laid out without
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ringtone_maker);
        FrameLayout adContainerView = (FrameLayout) findViewById(R.id.adview_container_adbanner);
        loadBannerAd(adContainerView);
        bindViews();
        setupListeners();
            // Built on the application context; onInit runs later, so a tap before it finishes
            // reaches an engine without a locale applied yet.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // SUCCESS means the engine is ready. Only then is the default locale,
                    // supportedLocales[0], applied.
                    if (status == TextToSpeech.SUCCESS) {
                        int language = textToSpeech.setLanguage(supportedLocales[0]);
                        if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Toast.makeText(RingtoneMakerActivity.this, "Please install this language first!!", Toast.LENGTH_SHORT).show();
                            Log.e("TTS", "The Language is not supported!");
                        } else {
                            Log.i("TTS", "Language Supported.");
                        }
                        Log.i("TTS", "Initialization success.");
                        return;
                    }
                    // Reached for any status other than SUCCESS; no locale is set in that case.
                    Toast.makeText(RingtoneMakerActivity.this.getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The seek bar range is the stream's own index range, so a progress value passes straight
        // to setStreamVolume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Multiplying by 100 before dividing keeps the fraction; index 7 of 15 gives 700/15 =
        // 46.67, shown as "46%".
        int volume = currentVolume * 100;
        float vol = (float) volume / maxVolume;
        progressText.setText(((int) vol + "%"));
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setMax(maxVolume);
        // Attached after both setProgress calls, so the start-up values do not trigger it; the
        // first label comes from the code above.
        volumeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                        // Same percent formula as at start-up; progress 15 of 15 shows "100%".
                        int volume2 = progress * 100;
                        float vol2 = (float) volume2 / maxVolume;
                        Log.d("Volume", vol2 + "'2");
                        // Flags 0 set the volume without the system volume panel or a sound; this
                        // runs for user drags and programmatic changes alike.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                        progressText.setText(((int) vol2 + "%"));

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seek) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seek) {
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check only guards an engine that was never created.
        if (RingtoneMakerActivity.textToSpeech != null) {
            RingtoneMakerActivity.textToSpeech.stop();
            RingtoneMakerActivity.textToSpeech.shutdown();
        }
    }

    @Override
    protected void onResume() {
        // A fresh interstitial is requested on each resume, including the return from
        // ShareActivity.
        super.onResume();
        loadInterstitialAd(this);
    }
}
