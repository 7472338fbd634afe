/*
 * Lets the user search for an address by typing, then pick one result to save. Each text change
 * that leaves text in the box sends a network request tagged LOCATION_REQUEST. onSuccess parses
 * the JSON reply into a ResultSearch and rebuilds the list adapter over its results. Picking a row
 * stores that address through Preference, unless an address with the same formatted text, ignoring
 * case, is already saved; either way the screen then closes. The close icon first clears the
 * search text and closes the screen only when the text is already empty.
 */
package wd.rainy.weatherreport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.adapters.AdapterSearch;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.models.Location.ResultSearch;
import wd.rainy.weatherreport.network.NetworkServices;
import wd.rainy.weatherreport.network.TaskType;
import wd.rainy.weatherreport.network.VolleyNetworkService;
import wd.rainy.weatherreport.utils.Utils;
import wd.rainy.weatherreport.weather.ItemClickListener;

public class Activity_SearchLocation extends BaseActivity implements ItemClickListener {
    private static final String REQUEST_TAG = "SEARCH_ADDRESS";
    private AdapterSearch adapterSearch;
    private EditText etSearch;
    private ImageView ivClose;
    private ListView lvSearchLocation;
    /**
     * Latest search results. onSuccess replaces this list, and onClick indexes it by the clicked
     * row position, so it must be the same list the adapter is showing.
     */
    private ArrayList<Address> arrSearchLocation = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState makes the base class start with no saved
        // state.
        super.onCreate(null);
        setContentView(R.layout.activity_search_location);
        init();
    }

    private void init() {
        this.ivClose = (ImageView) findViewById(R.id.iv_close);
        this.etSearch = (EditText) findViewById(R.id.et_search_location);
        this.lvSearchLocation = (ListView) findViewById(R.id.lv_search_location);
        this.adapterSearch = new AdapterSearch(this, this.arrSearchLocation, this);
        this.lvSearchLocation.setAdapter(this.adapterSearch);
        this.adapterSearch.notifyDataSetChanged();
        this.ivClose.setOnClickListener(new CloseClickListener());
        this.etSearch.addTextChangedListener(new SearchTextWatcher());
    }

    private void autocompleteLocationRequest(String keyword) {
        if (Utils.isNetworkConnected(this)) {
            // A request goes out on every keystroke that leaves text in the box, and the reply is
            // tagged LOCATION_REQUEST so onSuccess can pick it out.
            new VolleyNetworkService().getResponseFromRequestGet(NetworkServices.searchAddress(keyword), REQUEST_TAG, true, this, TaskType.LOCATION_REQUEST);
        } else {
            Toast.makeText(getContext(), getString(R.string.network), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public synchronized void back() {
        onBack();
    }

    private void onBack() {
        finish();
    }

    @Override
    public void onSuccess(TaskType taskType, String response) {
        super.onSuccess(taskType, response);
        if (taskType.equals(TaskType.LOCATION_REQUEST)) {
            ResultSearch obj = parseJsonResult(response);
            // A reply that fails to parse leaves the current results on screen.
            if (obj == null) {
                return;
            }
            // A new adapter is built because the old one was given the previous list object, which
            // this assignment replaces.
            this.arrSearchLocation = obj.getResults();
            this.adapterSearch = new AdapterSearch(this, this.arrSearchLocation, this);
            this.lvSearchLocation.setAdapter(this.adapterSearch);
            this.adapterSearch.notifyDataSetChanged();
        }
    }

    /**
     * Subclassing TypeToken captures ResultSearch as a Type that Gson can deserialize into.
     */
    class SearchResultTypeToken extends TypeToken<ResultSearch> {
    }

    /**
     * Parses in two steps, first into a generic JsonObject and then into ResultSearch. Any
     * exception, such as one from malformed JSON, is printed and turned into null.
     */
    private ResultSearch parseJsonResult(String response) {
        try {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
            return gson.fromJson(jsonObject, new SearchResultTypeToken().getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onFailure(TaskType taskType, int statusCode, String response) {
        super.onFailure(taskType, statusCode, response);
    }

    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        // Only clicks on the row layout itself select an address; clicks on any other view are
        // ignored.
        if (view.getId() != R.id.ll_item_search) {
            return;
        }
        // Skip saving when the chosen address is already stored
        boolean isDataBase = false;
        if (Preference.getAndress(this) != null) {
            int i = 0;
            while (true) {
                if (i >= Preference.getAndress(this).size()) {
                    break;
                }
                Address address = Preference.getAndress(this).get(i);
                // A stored address matches when its formatted text equals the chosen one ignoring
                // case, so "Hanoi" matches "HANOI". Stored entries with a null formatted address
                // never match, because equalsIgnoreCase(null) returns false.
                if (!this.arrSearchLocation.get(position).getFormatted_address().equalsIgnoreCase(address.getFormatted_address()) || address.getFormatted_address() == null) {
                    i++;
                } else {
                    isDataBase = true;
                    break;
                }
            }
        }
        // Only a new address is saved and sets RESULT_OK with the address as an extra. For a
        // duplicate no result is set, so the caller gets the default canceled result.
        if (!isDataBase) {
            Preference.addDataBase(this, this.arrSearchLocation.get(position));
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            intent.putExtra("KEY_ADD_ADDRESS_SEARCH", this.arrSearchLocation.get(position));
        }
        finish();
    }

    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (Activity_SearchLocation.this.etSearch.getText().toString().isEmpty()) {
                Activity_SearchLocation.this.finish();
            } else {
                Activity_SearchLocation.this.etSearch.setText("");
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Clearing the box sends no request, so the last results stay listed.
            if (!charSequence.toString().isEmpty()) {
                Activity_SearchLocation.this.autocompleteLocationRequest(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
