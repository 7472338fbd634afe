/*
 * Lists saved addresses in a RecyclerView and lets the user delete them. Tapping a row reports its
 * position to the ItemClickListener. Tapping the delete icon opens a confirmation dialog;
 * confirming removes the address from the list and the stored entry at the same index through
 * Preference, then refreshes the rows and calls DeleteListener. The list passed in is used
 * directly, so removals are visible to whoever supplied it.
 */
package wd.rainy.weatherreport.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wd.rainy.weatherreport.R;
import wd.rainy.weatherreport.database.Preference;
import wd.rainy.weatherreport.models.Location.Address;
import wd.rainy.weatherreport.weather.ItemClickListener;

public class AdapterMyLocation extends RecyclerView.Adapter<AdapterMyLocation.ViewHolder> {

    private Context context;
    private ArrayList<Address> arrAddress = new ArrayList<>();
    /**
     * Decides whether each row shows its delete icon. removeItem sets it to true, so the icons
     * stay visible after a deletion rebinds rows.
     */
    private boolean isDelete;
    private DeleteListener deleteListener;
    private ItemClickListener itemClickListener;

    public AdapterMyLocation(Context context, ArrayList<Address> arrAddress, boolean isDelete, ItemClickListener itemClickListener, DeleteListener deleteListener) {
        this.context = context;
        this.arrAddress = arrAddress;
        this.isDelete = isDelete;
        this.itemClickListener = itemClickListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvInfoLocation.setText(this.arrAddress.get(position).getFormatted_address());
        if (isDelete) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        // Both click listeners capture the position at bind time. They stay correct after a
        // deletion only because removeItem asks for the following rows to be rebound.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        holder.llMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This adapter always passes false as the third argument.
                itemClickListener.onClick(v, position, false);
            }
        });
    }


    private void showDialog(final int i) {
        // The dialog keeps the place itself: if it has gone already, confirming removes nothing.
        final Address address = arrAddress.get(i);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.dialog_delete_address);
        dialog.setMessage(R.string.dialog_msg_delete_address);
        dialog.setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // indexOf finds the address by equals when the user confirms, so the index is
                // current even if earlier rows were deleted while the dialog was open.
                if (arrAddress.contains(address)) removeItem(arrAddress.indexOf(address));
            }
        });
        dialog.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * The stored entry is removed by index, so the order of arrAddress has to match the stored
     * order for the same address to go from both. notifyItemRangeChanged rebinds every row from
     * the removed position on. Example: removing position 1 of four leaves three rows; rows 1 and
     * 2 rebind, and their listeners now report 1 and 2 instead of 2 and 3.
     */
    private void removeItem(int position) {
        isDelete = true;
        arrAddress.remove(position);
        Preference.removeDataBase(context, position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, arrAddress.size());
        deleteListener.onDelete();
    }

    @Override
    public int getItemCount() {
        return arrAddress.size();
    }

    public interface DeleteListener {
        void onDelete();
    }

    /**
     * Holds the three views found once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvInfoLocation;
        private ImageView ivDelete;
        private LinearLayout llMyLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvInfoLocation = (TextView) itemView.findViewById(R.id.tvInfoLocation);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            llMyLocation = (LinearLayout) itemView.findViewById(R.id.ll_my_location);
        }
    }
}
