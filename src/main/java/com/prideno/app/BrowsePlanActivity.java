/*
 * Lets the user choose an operator and circle, fetches recharge plans for them over HTTP on a
 * background thread, and shows them in a tabbed ViewPager with a live search filter. onCreate
 * takes operator and circle from the launching intent and either loads plans at once or opens the
 * picker dialog. The dialog's button stores both values and calls loadPlans, which builds
 * planQuery and starts PlanLoadTask. The task's onPostExecute fills the shared
 * GlobalApplication.rechargePlans, binds the pager and wires the search controls, or on failure
 * shows a toast and may reopen the picker. The back button, back layout and logo handlers all
 * return an empty recharge result through GlobalApplication before finishing.
 */
package com.prideno.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import model.AppConfig;
import model.BrowsePlanFragment;
import model.DefaultListAdapter;
import model.GlobalApplication;
import model.NameListAdapter;
import model.PlanPagerAdapter;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowsePlanActivity extends FragmentActivity {

    private final String TAG = "BrowsePlanActovity";
    TextView searchClick, pagerHideLabel;
    EditText operatorCircleInput;
    LinearLayout searchLayout;
    ImageView search_hider, clearSearchButton;
    EditText searchBox;

    ViewPager viewPager;

    String rechargeType;
    Typeface typeface;
    /**
     * Base URL comes from the "prideno.plansApi" system property when set, else the literal
     * default; fetchPlanJson appends planQuery to it.
     */
    String apiBaseUrl = System.getProperty("prideno.plansApi", "http://api.datayuge.in/v4/rechargeplans/");
    String apiKey = "YOUR_API_KEY";
    Dialog browseDialog;
    String operator, circle;
    /**
     * Written by loadPlans just before the task starts and read by the task on its background
     * thread.
     */
    String planQuery;
    PlanPagerAdapter pagerAdapter;
    int selectedIndex = 0;
    ProgressDialog progressDialog;

    /**
     * Returns an empty operator/plan result to the caller, then closes the screen.
     */
    public void backLayOut(View v) {
        GlobalApplication.getInstance();
        GlobalApplication.returnRechargeResult(this, "", "", "", "");
        finish();
    }

    /**
     * Matches circleName against the state code keys ignoring case and returns the first match's
     * code. With no match it returns "", so loadPlans then sends an empty circleid.
     */
    private static String findCircleId(String circleName) {
        String circleId = "";
        for (Map.Entry<String, String> entry : AppConfig.getStateCodes().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(circleName)) {
                circleId = entry.getValue();
                return circleId;
            }
        }
        return circleId;
    }

    /**
     * Builds a fresh dialog on every call and stores it in browseDialog, so the browse button's
     * dismiss always acts on the latest one. Touches outside it do not close it.
     */
    public final void showBrowseDialog() {
        browseDialog = new Dialog(this);
        // The no-title feature must be requested before setContentView, or the window throws.
        browseDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        browseDialog.setCanceledOnTouchOutside(false);
        browseDialog.setContentView(R.layout.browse_dialog);

        Button browseButton = (Button) browseDialog.findViewById(R.id.browseBtnShowPlans);
        browseButton.setTypeface(typeface);

        final EditText operatorInput = (EditText) browseDialog.findViewById(R.id.browse_operator);
        operatorInput.setTypeface(typeface);
        final EditText circleInput = (EditText) browseDialog.findViewById(R.id.browse_circle);
        circleInput.setTypeface(typeface);

        // Prefills from the combined field by splitting on "-". With three pieces, the last two
        // are rejoined so a circle holding one hyphen survives: "X-A-B" gives operator "X" and
        // circle "A-B". Text with no hyphen throws on index 1, which is caught after the operator
        // is already set. Text written by onPostExecute uses " - ", so pieces carry spaces that
        // the browse button trims.
        try {
            String preOperatorValue = operatorCircleInput.getText().toString();
            String[] operatorVarArray = preOperatorValue.split("-");
            if (operatorVarArray.length == 3) {
                operatorInput.setText(operatorVarArray[0]);
                circleInput.setText(operatorVarArray[1] + "-" + operatorVarArray[2]);
            } else {
                operatorInput.setText(operatorVarArray[0]);
                circleInput.setText(operatorVarArray[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the operator field opens a list chooser; the picked item's name replaces the
        // field text.
        operatorInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder final_dialog = new AlertDialog.Builder(BrowsePlanActivity.this);
                final_dialog.setTitle("Operator");
                final DefaultListAdapter operatorAdapter = new DefaultListAdapter(BrowsePlanActivity.this);
                final_dialog.setAdapter(operatorAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operatorInput.setText(operatorAdapter.items.get(which).name);
                    }
                });
                final_dialog.show();
            }
        });
        // Same chooser for circles; the chosen name is what findCircleId later looks up in the
        // state codes.
        circleInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder final_dialog = new AlertDialog.Builder(BrowsePlanActivity.this);
                final_dialog.setTitle("Circle");
                final NameListAdapter circleAdapter = new NameListAdapter(BrowsePlanActivity.this);
                final_dialog.setAdapter(circleAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        circleInput.setText(circleAdapter.items.get(which).name);
                    }
                });
                final_dialog.show();
            }

        });

        // Empty fields are passed through unchanged; an empty circle ends up as an empty circleid
        // in the query.
        browseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                browseDialog.dismiss();
                operator = operatorInput.getText().toString().trim();
                circle = circleInput.getText().toString().trim();
                loadPlans();
            }
        });
        browseDialog.show();
    }

    /**
     * Without a connection only a toast is shown and no request is made.
     */
    public final void loadPlans() {
        String operatorVar, opratorCapitalised;
        NetworkChecker nc = new NetworkChecker(this);
        if (nc.isConnected()) {

            // Any operator name containing that literal is reduced to it before uppercasing, so
            // longer variants of the name send the same operator id.
            operatorVar = operator.contains("BSNL") ? "BSNL" : operator;
            opratorCapitalised = operatorVar.toUpperCase();
            // Example: apiKey K, operator "Xyz" and a circle whose code is "ka" give
            // "?apikey=K&circleid=KA&operatorid=XYZ&recharge_type=", since rechargeType is "".
            // Only spaces are encoded later, in fetchPlanJson.
            planQuery = "?apikey=" + apiKey + "&circleid=" + findCircleId(circle).toUpperCase() + "&operatorid="
                    + opratorCapitalised + "&recharge_type=" + rechargeType;
            new PlanLoadTask().execute();
        } else {
            Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns an empty result, then starts MainActivity with CLEAR_TOP so an existing instance is
     * brought forward and the activities above it are removed.
     */
    public void pridenoLogoClick(View v) {
        GlobalApplication.getInstance();
        GlobalApplication.returnRechargeResult(this, "", "", "", "");
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        setResult(AppConfig.maxCacheEntries);
    }

    /**
     * Sends the empty result before the default back handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        GlobalApplication.getInstance();
        GlobalApplication.returnRechargeResult(this, "", "", "", "");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, same as the dialog's window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browse_plan_activity);

        TextView titleLabel = (TextView) findViewById(R.id.titleLabel);

        // The typeface is shared with the picker dialog's widgets, so it has to be set before
        // showBrowseDialog can run below.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
        titleLabel.setText("Recharge Plan");
        titleLabel.setTypeface(typeface);

        pagerHideLabel = (TextView) findViewById(R.id.pagerHide);
        pagerHideLabel.setTypeface(typeface);
        // Created once here; each search keystroke replaces it with a new instance.
        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(), BrowsePlanActivity.this);
        viewPager = (ViewPager) findViewById(R.id.tabHostViewpager);
        // Keeps up to seven pages on each side of the current one alive instead of recreating them
        // on swipe.
        viewPager.setOffscreenPageLimit(7);

        operatorCircleInput = (EditText) findViewById(R.id.operatorCircleBrowse);
        operatorCircleInput.setTypeface(typeface);
        operatorCircleInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBrowseDialog();
            }
        });
        // Stays empty, so every query sends an empty recharge_type.
        rechargeType = "";
        try {
            // A missing "operator" extra throws on toUpperCase and skips the circle line, so both
            // stay null. A missing "circle" stays null. Either case falls through to the dialog
            // below. The circle name is turned into its code by loadPlans.
            operator = getIntent().getStringExtra("operator").toUpperCase();
            circle = getIntent().getStringExtra("circle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing or empty values open the picker; otherwise plans load straight away.
        if (operator == null || circle == null || operator.length() == 0 || circle.length() == 0) {
            showBrowseDialog();
        } else {
            // Written with a plain "-" so the picker's split can prefill both fields.
            operatorCircleInput.setText(operator + "-" + circle);
            loadPlans();
        }
    }

    /**
     * Shows an informational notice whose single button only closes it.
     */
    public void showDisclamer(View v) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BrowsePlanActivity.this);
        alertDialog.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage("Recharge plans are indicative only.  Please be sure to check the operator's website before recharging.");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Fetches the plan JSON on a background thread; the pre and post steps run on the main thread
     * and touch the views.
     */
    final class PlanLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchPlanJson();
        }


        @Override
        protected void onPreExecute() {
            // Cancelling the progress dialog cancels the task with interruption, and a cancelled
            // AsyncTask skips onPostExecute.
            progressDialog = ProgressDialog.show(BrowsePlanActivity.this, "", "Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    PlanLoadTask.this.cancel(true);

                }
            });
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            // Dismissing is skipped while the activity is finishing, so no dialog call is made on
            // a closing window.
            if (!BrowsePlanActivity.this.isFinishing() && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                // Clearing first means plans from an earlier load never remain, whether this parse
                // succeeds or fails.
                GlobalApplication.rechargePlans.clear();
                // A null or non-JSON response, or one lacking a "data" array, throws here or on
                // the next line and ends in the catch block below.
                JSONObject plans = new JSONObject(res);
                JSONArray plansArray = plans.getJSONArray("data");
                // An empty array only shows a toast; the pager keeps whatever it showed before.
                if (plansArray.length() == 0) {
                    Toast.makeText(BrowsePlanActivity.this, "Sorry No Plans available, please select another plan", Toast.LENGTH_SHORT).show();
                } else {
                    // Combined field becomes e.g. "XYZ - SOMECIRCLE", the spaced form the picker
                    // later trims.
                    String conactinatedText = operator + " - " + circle;
                    operatorCircleInput.setText(conactinatedText.toUpperCase());
                    GlobalApplication.getInstance();
                    GlobalApplication.parseRechargePlans(plansArray);

                    // Checked after parsing because the parser may add no plans even from a
                    // non-empty array.
                    if (GlobalApplication.rechargePlans.size() != 0) {
                        pagerHideLabel.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);


                        // Plans are categorized before the adapter is bound and refreshed.
                        GlobalApplication.categorizePlans();
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.getAdapter().notifyDataSetChanged();
                        // Search views are looked up and their listeners set after each successful
                        // load, when the search button first becomes visible.
                        searchClick = (TextView) findViewById(R.id.search_click);
                        searchClick.setVisibility(View.VISIBLE);


                        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
                        search_hider = (ImageView) findViewById(R.id.search_hider);
                        searchBox = (EditText) findViewById(R.id.search_box);
                        clearSearchButton = (ImageView) findViewById(R.id.clearSearchBoxButton);


                        // Opening search shows the search layout and the hider and hides the
                        // search button.
                        searchClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                searchLayout.setVisibility(View.VISIBLE);
                                search_hider.setVisibility(View.VISIBLE);

                                final ViewTreeObserver observer = searchLayout
                                        .getViewTreeObserver();
                                // The hider's size depends on measured sizes that exist only after
                                // layout, so this waits for the next layout pass. Its bottom
                                // margin equals searchLayout's height so it sits just above the
                                // layout, with 5 extra pixels on the left and right paddings.
                                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Size the hider to the search button once the layout is measured
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                searchClick.getMeasuredWidth(),
                                                searchClick.getMeasuredHeight());

                                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        params.setMargins(
                                                searchClick.getCompoundPaddingLeft() + 5,
                                                0,
                                                searchClick.getCompoundPaddingRight() + 5,
                                                searchLayout.getMeasuredHeight());
                                        search_hider.setLayoutParams(params);

                                        // removeOnGlobalLayoutListener exists from API 16 on;
                                        // older devices need the older spelling. Removing it makes
                                        // the sizing run once per tap.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                            observer.removeOnGlobalLayoutListener(this);
                                        } else {
                                            observer.removeGlobalOnLayoutListener(this);
                                        }
                                    }
                                });
                                searchClick.setVisibility(View.GONE);


                            }
                        });

                        // The hider closes search: clearing non-empty text fires the watcher,
                        // which refilters with an empty query, then the layout and keyboard are
                        // hidden and the search button returns.
                        search_hider.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (searchBox.getText() != null
                                        && !searchBox.getText().toString()
                                        .equals("")
                                        && !searchBox.getText().toString().isEmpty()) {
                                    searchBox.setText("");
                                    searchBox.setTypeface(null, Typeface.ITALIC);
                                }
                                searchLayout.setVisibility(View.GONE);

                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchClick.getWindowToken(), 0);

                                search_hider.setVisibility(View.GONE);
                                searchClick.setVisibility(View.VISIBLE);
                            }
                        });
                        // Every edit refilters the shared plans, stores the query statically on
                        // BrowsePlanFragment, and binds a new adapter so the pages are rebuilt
                        // from the filtered data.
                        searchBox.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (searchBox.getText() != null) {
                                    String queryString = searchBox.getText().toString();
                                    GlobalApplication.filterPlans(queryString);
                                    BrowsePlanFragment.searchQuery = queryString;
                                    pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager(),
                                            BrowsePlanActivity.this);
                                    viewPager.setAdapter(pagerAdapter);
                                    viewPager.getAdapter().notifyDataSetChanged();

                                    searchBox.setTypeface(null, Typeface.NORMAL);

                                    clearSearchButton.setVisibility(View.VISIBLE);
                                }
                                // Runs after the block above, so empty text overrides the clear
                                // button shown there and restores the italic style.
                                if (searchBox.getText().toString()
                                        .equalsIgnoreCase("")) {
                                    clearSearchButton.setVisibility(View.GONE);
                                    searchBox.setTypeface(null, Typeface.ITALIC);
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        // Clearing goes through setText, so the watcher refilters with "".
                        clearSearchButton.setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        searchBox.setText("");
                                    }
                                });

                        // Touching the tab strip or pager hides the keyboard; returning false lets
                        // the touch still reach the view.
                        View viewPagerTabs = findViewById(R.id.pager_title_strip);
                        viewPagerTabs.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(searchClick.getWindowToken(), 0);
                                return false;
                            }
                        });
                        viewPager.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                in.hideSoftInputFromWindow(searchClick.getWindowToken(), 0);
                                return false;
                            }
                        });
                    }
                }
                if (!BrowsePlanActivity.this.isFinishing() && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception e) {
                // On any failure the plans are cleared again and the response is reread for an
                // "error" string. "no results found", in any case, gives the no-plans toast and
                // other error text gives a generic one. A response with no "error" key, or one
                // that cannot be parsed at all, gives a generic toast and reopens the picker.
                e.printStackTrace();
                GlobalApplication.rechargePlans.clear();
                try {
                    JSONObject checkJson = new JSONObject(res);
                    String er = checkJson.getString("error");
                    if (er.equalsIgnoreCase("no results found"))
                        Toast.makeText(BrowsePlanActivity.this, "Sorry No Plans available, please select another plan", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(BrowsePlanActivity.this, "Sorry, something went wrong please try again", Toast.LENGTH_SHORT).show();
                } catch (JSONException err) {
                    Toast.makeText(BrowsePlanActivity.this, "Sorry something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    showBrowseDialog();
                    err.printStackTrace();
                } catch (Exception ex) {
                    Toast.makeText(BrowsePlanActivity.this, "Sorry something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    showBrowseDialog();
                    e.printStackTrace();
                }
            }
            super.onPostExecute(res);
        }

        /**
         * Returns the raw response body, or null on a timeout or any other exception. A null
         * result makes JSON parsing throw in onPostExecute, so it ends in the branch that reopens
         * the picker.
         */
        private String fetchPlanJson() {
            try {
                // Only spaces are percent-encoded; every other character in the query goes out as
                // written.
                final String url = apiBaseUrl + planQuery.replace(" ", "%20");
                String resData;
                try {
                    resData = HttpHelper.httpGet(url);
                    return resData;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
