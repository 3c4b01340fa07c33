/*
 * Lets the user pick a predefined formula function. A spinner chooses one of five categories, the
 * list shows that category's function names from preDefineFomuls.getindex, and tapping a name
 * returns it to the caller as the "functionName" extra with RESULT_OK. Screen orientation follows
 * Constant.g_isGravity, which onRestart refreshes from the system auto-rotate setting. While the
 * activity is started, a receiver for storage removal events may be registered. The activity is
 * added to ScreenManager in onCreate and removed in onDestroy, and usage statistics are reported
 * in onPause and onResume when Constant.isStatistics is set.
 */
package com.belralin.excel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.belralin.ScreenManager;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;

public class FormulsActivity extends Activity implements AdapterView.OnItemClickListener {

    private String[] categoryNames = null;

    private preDefineFomuls formulsProvider = null;

    private ListView functionList = null;

    private ArrayAdapter<String> functionAdapter = null;

    private Spinner categorySpinner = null;

    /**
     * by category 0-all 1-date and time 2-math and trig 3-text 4-logic
     * 
     **/
    public void loadFormulsByCategory(int category) {
        // A new adapter is built on each call and replaces the list's previous one; the category
        // index is the spinner position, which follows the order of categoryNames.
        functionAdapter = new ArrayAdapter<String>(this, MResource.getIdByName(
                this, "layout", "simple_spinner_item"), preDefineFomuls.getindex(category));
        functionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        functionList.setAdapter(functionAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 允许加速感应
        if (Constant.g_isGravity) {

            // With sensor rotation allowed, the activity follows the device sensor and ignores the
            // isPortrait extra.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // 不允许
        else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            // With the sensor off, the intent's isPortrait extra picks a fixed orientation,
            // defaulting to portrait when the extra is absent.
            if (getIntent().getBooleanExtra("isPortrait", true)) {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }

		ScreenManager.getScreenManager().addActivity(this);

        // Positions 0 to 4 must stay in the order all, date and time, math and trig, text,
        // logical, because the selected position is passed straight to getindex as the category.
        categoryNames = new String[5];
        categoryNames[0] = getResources().getString(
                MResource.getIdByName(this, "string", "excel_formul_All"));
        categoryNames[1] = getResources().getString(
                MResource.getIdByName(this, "string",
                        "excel_formul_DateandTime"));
        categoryNames[2] = getResources().getString(
                MResource.getIdByName(this, "string",
                        "excel_formul_MathandTrig"));
        categoryNames[3] = getResources().getString(
                MResource.getIdByName(this, "string", "excel_formul_Text"));
        categoryNames[4] = getResources().getString(
                MResource.getIdByName(this, "string", "excel_formul_Logical"));

        setContentView(MResource.getIdByName(this, "layout",
                "excel_formulsactivity"));

        formulsProvider = new preDefineFomuls();

        categorySpinner = (Spinner) findViewById(MResource.getIdByName(this,
                "id", "used_overdue"));

        ArrayAdapter<String> categaryAdapter = new ArrayAdapter<String>(this,
                MResource.getIdByName(this, "layout", "simple_spinner_item"),
                categoryNames);
        categaryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categaryAdapter);

        // The list starts on category 0; the spinner's initial selection of position 0 loads the
        // same category again.
        functionAdapter = new ArrayAdapter<String>(
                this,
                MResource.getIdByName(this, "layout", "simple_spinner_item"),
                preDefineFomuls.getindex(0));
        functionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        functionList = (ListView) findViewById(MResource.getIdByName(this,
                "id", "ListViewFunction"));
        functionList.setAdapter(functionAdapter);
        functionList.setDrawingCacheEnabled(true);
        // The selector is drawn on top only when this activity is embedded in a parent activity.
        functionList.setDrawSelectorOnTop(isChild());
        functionList.setOnItemClickListener(this);

        categorySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int index, long id) {
                        loadFormulsByCategory(index);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        if(Constant.isMessagePush){
			com.umeng.message.PushAgent.getInstance(this).g();
		}
    }

    // SD卡拔出接收器
    private final BroadcastReceiver mediaReceiver = new FormulsMediaReceiver(this);

    /**
     * True only between a registration in onStart and the matching onStop.
     */
    private boolean mediaReceiverRegistered = false;

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only in these cases, and onStop unregisters it only if it
        // was registered.
        if (("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle)
                || !Constant.isAigoSdcard2Available()) {
            // The filter matches media unmount, eject, removal and bad removal events for the file
            // scheme.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            intentFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, intentFilter);
            mediaReceiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        if (mediaReceiverRegistered) {
            unregisterReceiver(mediaReceiver);
            mediaReceiverRegistered = false;
        }
    }

    @Override
    protected void onDestroy() {
		// Removed from ScreenManager before the superclass teardown, which mirrors the add in
		// onCreate.
		ScreenManager.getScreenManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The launching intent itself is reused as the result, so the caller gets back its own
        // extras plus functionName.
        String functionName = functionAdapter.getItem(position);
        Intent selectIntent = getIntent();
        selectIntent.putExtra("functionName", functionName);
        setResult(RESULT_OK, selectIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constant.isStatistics) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 重写onRestart方法
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // Reads the system auto-rotate setting, where 0 turns g_isGravity off. The new value
            // only affects the orientation chosen in a later onCreate, because it is not reapplied
            // here. If the setting is missing, the old value is kept.
            int selectedTheme = Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (selectedTheme == 0) {
                Constant.g_isGravity = false;
            } else {
                Constant.g_isGravity = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constant.isStatistics) {
            MobclickAgent.onResume(this);
        }
    }
}
