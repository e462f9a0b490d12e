/*
 * Lets the user switch the app between the production and QA back ends. Picking an item in the
 * spinner only sets isProduction. OK copies the matching base URL, API URL and cloud URL into the
 * GymConstants statics, stores the choice in Preferences, marks the search for refresh and closes.
 * Cancel clears the refresh flag and closes without changing the endpoints.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.migym.memberme.R;

import java.util.ArrayList;
import java.util.List;

public class DevelopmentSetting extends BaseSherlockActivity implements AdapterView.OnItemSelectedListener{

    Spinner spinnerEnvironment;
    TextView txtEnvironment,tvCancel,tvOk;
    /**
     * Defaults to production; onItemSelected changes it, including for the initial selection that
     * init sets from the current URL.
     */
    private boolean isProduction = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init(this);
        setContentView(R.layout.activity_development_settings);
        init();
    }

    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return false;
    }

    @Override
    public void activityInitialzation() {

    }

    @Override
    public void refreshScreen() {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String item = adapterView.getItemAtPosition(position).toString();

        // Any other item text leaves the flag as it was.
        if (item.equals("Production")){
            isProduction=true;
        } else if(item.equals("QA")) {
            isProduction=false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void init(){
        // The action bar is hidden because the layout has its own cancel and OK controls.
        getSupportActionBar().hide();
        txtEnvironment=(TextView)findViewById(R.id.txt_environment);
        tvCancel=(TextView)findViewById(R.id.cancel_development);
        tvOk=(TextView)findViewById(R.id.ok_developement);
        spinnerEnvironment=(Spinner)findViewById(R.id.spinner_environment);
        // Registered before setSelection below so the initial selection also reaches
        // onItemSelected.
        spinnerEnvironment.setOnItemSelectedListener(this);

        // Spinner Drop down elements
        List<String> environments = new ArrayList<String>();
        environments.add("Production");
        environments.add("QA");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, environments);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerEnvironment.setAdapter(dataAdapter);

        // set current setting
        if (GymConstants.URL.equals(GymConstants.BASE_URL_PRODUCTION))
            spinnerEnvironment.setSelection(0);
        else
            spinnerEnvironment.setSelection(1);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the refresh flag, so a switch that was never applied does not
                // cause a search reload.
                GymConstants.isNeedToRefreshSearch=false;
                DevelopmentSetting.this.finish();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GymConstants.isNeedToRefreshSearch=true;

                // All three endpoints and isQA change together, so requests never mix production
                // and QA hosts; the choice is also stored through Preferences.
                if (isProduction){
                    GymConstants.URL = GymConstants.BASE_URL_PRODUCTION;
                    GymConstants.MIND_BODY_API= GymConstants.MIND_BODY_API_PRODUCTION;
                    GymConstants.cloudURL = GymConstants.S3_URL_PRODUCTION;
                    GymConstants.isQA =false;
                    Preferences.setCurrentDevelopmentSettingInQA(BaseSherlockActivity.getCurrentActivity(),false);
                } else {
                    GymConstants.URL = GymConstants.BASE_URL_QA;
                    GymConstants.MIND_BODY_API= GymConstants.MIND_BODY_API_TEST;
                    GymConstants.cloudURL = GymConstants.S3_URL_QA;
                    GymConstants.isQA =true;
                    Preferences.setCurrentDevelopmentSettingInQA(BaseSherlockActivity.getCurrentActivity(),true);
                }
                DevelopmentSetting.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }
}
