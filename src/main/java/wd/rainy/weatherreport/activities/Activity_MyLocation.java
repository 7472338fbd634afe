/*
 * Lists the stored places in a recycler view and lets the user open one, delete some or add one
 * through the search screen. The list read from Preference at start is the same list the adapter
 * edits, so the rows and the stored order stay aligned. A tap, a delete or an add each leaves
 * RESULT_OK for the caller, and a tap also finishes at once with the place's name. Leaving by the
 * back icon keeps whatever result was set, or the default cancel when nothing changed.
 */
package wd.rainy.weatherreport.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.adapters.AdapterMyLocation;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.weather.ItemClickListener;

/**
 * The saved places. It returns RESULT_OK when the places changed or one was tapped; a tapped
 * place's name goes back in KEY_MY_LOCATION so its page is shown.
 */
public class Activity_MyLocation extends BaseActivity implements ItemClickListener, AdapterMyLocation.DeleteListener {
    private static final int REQUEST_SEARCH_LOCATION = 1301;
    private RecyclerView rvMyLocation;
    private AdapterMyLocation adapterMyLocation;
    private ArrayList<Address> arrAddress;
    /**
     * Delete mode starts off; each toggle flips it and rebuilds the adapter.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        init();
    }

    private void init() {
        this.rvMyLocation = (RecyclerView) findViewById(R.id.rv_my_location);
        this.rvMyLocation.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back_my_location).setOnClickListener(new BackClickListener());
        findViewById(R.id.iv_delete_my_location).setOnClickListener(new DeleteModeClickListener());
        findViewById(R.id.iv_add_my_location).setOnClickListener(new AddClickListener());
        // The list and the stored places keep the same order: the adapter deletes both by index.
        this.arrAddress = Preference.getAndress(this);
        // With no stored places yet the list starts empty, so adding still works.
        if (this.arrAddress == null) {
            this.arrAddress = new ArrayList<>();
        }
        setAdapter();
    }

    private void setAdapter() {
        // A new adapter is built on each call, so the rows are drawn again with the current
        // isDelete.
        this.adapterMyLocation = new AdapterMyLocation(this, this.arrAddress, this.isDelete, this, this);
        this.rvMyLocation.setAdapter(this.adapterMyLocation);
    }

    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        Intent intent = new Intent();
        // position indexes arrAddress directly, which holds because the adapter was given this
        // same list.
        intent.putExtra("KEY_MY_LOCATION", this.arrAddress.get(position).getFormatted_address());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDelete() {
        // Nothing finishes here: the result waits until the user leaves, and with no name
        // MainActivity reloads and keeps the page shown last.
        setResult(RESULT_OK, new Intent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search screen has stored the new place at the end already.
        if (requestCode == REQUEST_SEARCH_LOCATION && resultCode == RESULT_OK) {
            this.arrAddress.add((Address) data.getSerializableExtra("KEY_ADD_ADDRESS_SEARCH"));
            // Only the new last row is announced, so the existing rows keep their positions.
            this.adapterMyLocation.notifyItemInserted(this.arrAddress.size() - 1);
            setResult(RESULT_OK, new Intent());
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    class DeleteModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Shows or hides the delete icons of the rows.
            Activity_MyLocation.this.isDelete = !Activity_MyLocation.this.isDelete;
            setAdapter();
        }
    }

    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivityForResult(new Intent(Activity_MyLocation.this, Activity_SearchLocation.class), REQUEST_SEARCH_LOCATION);
        }
    }
}
