/*
 * Shows a list of offers held by the application-wide GlobalClass and switches it between the
 * new-offers list and the most-availed list when newOffers or mostAvailedOffers is called. Each
 * switch builds a fresh HomeOffersAdapter with a list name, and the adapter reports row actions
 * back through offerAvailedCallBack with that name so the right list is edited and redrawn.
 * onResume merges the item edited on the detail screen back into the shown list. onCreateView must
 * run first, because every other method relies on the list view, the lists and usually the adapter
 * it sets up.
 */
package com.gardevan.offermania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardevan.offermania.R;
import com.gardevan.offermania.activity.AvailedCouponsActivity;
import com.gardevan.offermania.activity.DetailActivity;
import com.gardevan.offermania.adapter.HomeOffersAdapter;
import com.gardevan.offermania.database.DbHelper;
import com.gardevan.offermania.interfaces.MostAvailedInterface;
import com.gardevan.offermania.interfaces.NewOffersInterface;
import com.gardevan.offermania.interfaces.OfferAvailedCallBackInterface;
import com.gardevan.offermania.model.RowItem;
import com.gardevan.offermania.offermonger.GlobalClass;
import com.gardevan.offermania.utils.Utils;
import com.gardevan.offermania.widgets.FloatingActionButton;
import com.gardevan.offermania.widgets.FloatingActionMenu;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements OfferAvailedCallBackInterface, NewOffersInterface, MostAvailedInterface {
    private View mRootView;
    private ListView mListView;
    /**
     * Replaced by a new instance whenever the shown list changes; the callbacks below call
     * notifyDataSetChanged on whichever instance is current, so they expect it to be non-null.
     */
    private HomeOffersAdapter mHomeOffersAdapter;
    private GlobalClass globalClass;
    private FloatingActionMenu mFloatingActionMenu;
    private FloatingActionButton mHomeFab, mNewOffersFab, mMostAvailedOffersFab;
    private FloatingActionButton mAvailedCouponsFab;
    private FloatingActionButton mExpiringOffersFab;
    /**
     * Read from GlobalClass in onCreateView; the first two are the lists the adapter can show, and
     * the advertisement list is passed to every adapter built here.
     */
    private ArrayList<RowItem> rowItemsNewOffer;
    private ArrayList<RowItem> rowItemMostAvailed;
    private ArrayList<RowItem> rowAdvertisementList;
    private DbHelper db;
    private boolean dbStatus;
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Log.d("onCreateView", HomeFragment.class.getSimpleName());
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run after inflating, since it looks the buttons up inside mRootView, and the
        // listeners set below use those buttons.
        bindViews();
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        mListView = (ListView) mRootView.findViewById(R.id.list);
        final GlobalClass globalClass = (GlobalClass) getActivity().getApplicationContext();
        rowItemsNewOffer = (ArrayList<RowItem>) globalClass.getNewOffers();
        rowItemMostAvailed = (ArrayList<RowItem>) globalClass.getMostAvailedOffers();

        rowAdvertisementList = (ArrayList<RowItem>) globalClass.getmAdvertisementOffersList();
        // The adapter is only built when both offer lists are loaded; otherwise the list view
        // stays empty and mHomeOffersAdapter stays null.
        if (rowItemMostAvailed != null && rowItemsNewOffer != null) {
            // The name "New offers" is what the adapter hands back as arrayName in
            // offerAvailedCallBack, where it picks the list to edit.
            mHomeOffersAdapter = new HomeOffersAdapter(getActivity(), rowItemsNewOffer, HomeFragment.this, "New offers", getActivity().getSupportFragmentManager(), rowAdvertisementList);
            mListView.setAdapter(mHomeOffersAdapter);
        }
        mExpiringOffersFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu with animation first; navigation happens only when
                // Utils.isInternetPresent reports a connection, given the no-connection message
                // resource.
                mFloatingActionMenu.toggle(true);
                if (Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                    Utils.redirectToExpiringOffersList(getActivity());
                }
            }
        });
        mAvailedCouponsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionMenu.toggle(true);
                if (Utils.isInternetPresent(getActivity(), getActivity().getString(R.string.msgInternetConnectionNotFoundMethodErrors))) {
                    startActivity(new Intent(getActivity(), AvailedCouponsActivity.class));
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list sent is chosen by the GlobalClass flag, not by the adapter that is set,
                // so the flag must match the shown list for position to name the tapped row. For
                // example, tapping row 3 of 10 new offers sends the whole list, MaxPosition 10 and
                // CurrentPosition 3.
                if (globalClass.isNewOffersSelected()) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("RowItem", rowItemsNewOffer);
                    bundle.putInt("MaxPosition", rowItemsNewOffer.size());
                    bundle.putInt("CurrentPosition", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("RowItem", rowItemMostAvailed);
                    bundle.putInt("MaxPosition", rowItemMostAvailed.size());
                    bundle.putInt("CurrentPosition", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });
        // Reports a screen view each time the view is created.
        GlobalClass.getInstance().trackScreenView("HomeFragment");

        return mRootView;
    }

    /**
     * Find and bind all views of layout with variables
     */
    private void bindViews() {
        mFloatingActionMenu = (FloatingActionMenu) mRootView.findViewById(R.id.floating_action_menu_bank);
        mExpiringOffersFab = (FloatingActionButton) mRootView.findViewById(R.id.expiring_offer_fab);
        mAvailedCouponsFab = (FloatingActionButton) mRootView.findViewById(R.id.availed_coupons_fab);
    }

    @Override
    public void offerAvailedCallBack(String offerNameString, int position, String arrayName) {

        if (offerNameString.equals("Review") && arrayName.equals("New offers")) {
            System.out.println("offer review count new offers " + rowItemsNewOffer.get(position).getIntOfferReviewStatus() + "new count = +1");
            rowItemsNewOffer.get(position).setIntOfferReviewStatus(rowItemsNewOffer.get(position).getIntOfferReviewStatus() + 1);
            mHomeOffersAdapter.notifyDataSetChanged();
        } else if (offerNameString.equals("Review") && arrayName.equals("Most availed offers")) {
            System.out.println("offer review count most availed offers " + rowItemMostAvailed.get(position).getIntOfferReviewStatus() + "new count = +1");
            System.out.println("availed count " + rowItemMostAvailed.get(position).getIntOfferReviewStatus() + "1");
            rowItemMostAvailed.get(position).setIntOfferReviewStatus(rowItemMostAvailed.get(position).getIntOfferReviewStatus() + 1);
            mHomeOffersAdapter.notifyDataSetChanged();

        } else if (offerNameString.equals("Availed") && arrayName.equals("New offers")) {
            System.out.println("offer Availed count new offers " + rowItemsNewOffer.get(position).getFavouriteCount() + "new count = +1");
            rowItemsNewOffer.get(position).setFavouriteCount(Integer.valueOf(rowItemsNewOffer.get(position).getFavouriteCount()) + 1);
            mHomeOffersAdapter.notifyDataSetChanged();

        } else if (offerNameString.equals("Availed") && arrayName.equals("Most availed offers")) {
            System.out.println("offer Availed count most availed offers " + rowItemMostAvailed.get(position).getFavouriteCount() + "new count = +1");
            rowItemMostAvailed.get(position).setFavouriteCount(Integer.valueOf(rowItemMostAvailed.get(position).getFavouriteCount()) + 1);
            mHomeOffersAdapter.notifyDataSetChanged();

        } else if (offerNameString.equals("Favourite")) {
            if (arrayName.equals("New offers")) {

                System.out.println("home fragment Get Favourite Status " + rowItemsNewOffer.get(position).isFavoriteStatus() + " array name " + arrayName + " Action " + offerNameString);
                // Toggle rule: a row that is not a favourite becomes one with intMyFavourite 0,
                // and a favourite becomes a non-favourite with intMyFavourite 1, so the int always
                // ends up opposite to the boolean.
                if (!rowItemsNewOffer.get(position).isFavoriteStatus()) {
                    rowItemsNewOffer.get(position).setFavoriteStatus(true);
                    rowItemsNewOffer.get(position).setIntMyFavourite(0);
                    System.out.println("in Add");
                } else {
                    rowItemsNewOffer.get(position).setFavoriteStatus(false);
                    rowItemsNewOffer.get(position).setIntMyFavourite(1);
                    System.out.println("in remove");

                }

            } else if (arrayName.equals("Most availed offers")) {

                System.out.println("home fragment Get Favourite Status " + rowItemMostAvailed.get(position).isFavoriteStatus() + " array name " + arrayName + " Action " + offerNameString);
                if (!rowItemMostAvailed.get(position).isFavoriteStatus()) {
                    rowItemMostAvailed.get(position).setFavoriteStatus(true);
                    rowItemMostAvailed.get(position).setIntMyFavourite(0);
                    System.out.println("in Add");
                } else {
                    rowItemMostAvailed.get(position).setFavoriteStatus(false);
                    rowItemMostAvailed.get(position).setIntMyFavourite(1);
                    System.out.println("in remove");

                }
            }
            // One redraw serves both list names; it also runs for a "Favourite" with an unknown
            // list name, where nothing was changed.
            mHomeOffersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void newOffers() {
        if (rowItemMostAvailed != null && rowItemsNewOffer != null) {
            mHomeOffersAdapter = new HomeOffersAdapter(getActivity(), rowItemsNewOffer, HomeFragment.this, "New offers", getActivity().getSupportFragmentManager(), rowAdvertisementList);
            mListView.setAdapter(mHomeOffersAdapter);
            mHomeOffersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void mostAvailedOffers() {
        if (rowItemMostAvailed != null && rowItemsNewOffer != null) {
            mHomeOffersAdapter = new HomeOffersAdapter(getActivity(), rowItemMostAvailed, HomeFragment.this, "Most availed offers", getActivity().getSupportFragmentManager(), rowAdvertisementList);
            mListView.setAdapter(mHomeOffersAdapter);
            mHomeOffersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Brings back the changes made on the detail screen, which leaves the edited item in
     * globalClass.getRowItem(). Nothing is replaced when that item has no offer detail, or while
     * the shown list is not loaded (null).
     */
    @Override
    public void onResume() {
        super.onResume();
        // For new offers, the edited item replaces the row with the same offer id, found by a
        // linear search. If no id matches, the list is unchanged, but the adapter is still
        // rebuilt.
        if (globalClass.isNewOffersSelected()) {
            if (rowItemsNewOffer != null && globalClass.getRowItem().getOfferDetail() != null) {
                int offerId = globalClass.getRowItem().getOfferId();
                int index = -1;
                // Only the stored position is checked against the size; for example, size 10 and
                // position 4 pass, and the search then scans all rows.
                if (rowItemsNewOffer.size() >= globalClass.getCurrentPosition()) {
                    for (int i = 0; i < rowItemsNewOffer.size(); i++) {
                        if (rowItemsNewOffer.get(i).getOfferId() == offerId) {
                            index = i;
                            break;
                        }
                    }
                    if (index > -1)
                        rowItemsNewOffer.set(index, globalClass.getRowItem());
                    mHomeOffersAdapter = new HomeOffersAdapter(getActivity(), rowItemsNewOffer, HomeFragment.this, "New offers", getActivity().getSupportFragmentManager(), rowAdvertisementList);
                    mListView.setAdapter(mHomeOffersAdapter);
                    mHomeOffersAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (rowItemMostAvailed != null && globalClass.getRowItem().getOfferDetail() != null) {
                if (rowItemMostAvailed.size() >= globalClass.getCurrentPosition()) {
                    // Most-availed rows are replaced by the stored position, not by offer id, so
                    // whatever row sits at that index receives the edited item.
                    rowItemMostAvailed.set(globalClass.getCurrentPosition(), globalClass.getRowItem());
                    mHomeOffersAdapter = new HomeOffersAdapter(getActivity(), rowItemMostAvailed, HomeFragment.this, "Most availed offers", getActivity().getSupportFragmentManager(), rowAdvertisementList);
                    mListView.setAdapter(mHomeOffersAdapter);
                    mHomeOffersAdapter.notifyDataSetChanged();
                }
            }
        }
        // Redraws on every resume that has an adapter, even when nothing was replaced, such as a
        // return from a screen that edited nothing.
        if (mHomeOffersAdapter != null) {
            mHomeOffersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds one to the favourite count of the first row with each given offer id, searching each of
     * the two lists separately, so an id present in both lists is counted in both. Ids not found
     * are skipped, and an id repeated in the input is counted once per repeat. The count is read
     * through getFavCount and written through setFavouriteCount. Both lists and the adapter must
     * already exist.
     */
    public void changeAvailedCount(ArrayList<Integer> offerIdArrayList) {
        for (int i=0;i<offerIdArrayList.size();i++)
        {
            int offerId = offerIdArrayList.get(i);
            for (int j=0;j<rowItemsNewOffer.size();j++)
            {
                if (offerId==rowItemsNewOffer.get(j).getOfferId())
                {
                    rowItemsNewOffer.get(j).setFavouriteCount(rowItemsNewOffer.get(j).getFavCount()+1);
                    break;
                }
            }

            for (int j=0;j<rowItemMostAvailed.size();j++)
            {
                if (offerId==rowItemMostAvailed.get(j).getOfferId())
                {
                    rowItemMostAvailed.get(j).setFavouriteCount(rowItemMostAvailed.get(j).getFavCount()+1);
                    break;
                }
            }
        }
        // One redraw after all ids are processed, rather than one per id.
        mHomeOffersAdapter.notifyDataSetChanged();
    }
}
