/*
 * Builds a store detail screen from a StoreFront passed in at creation. onCreateView fills in the
 * name, coordinates, address, phone, and service and rental icons from the store, wires the click
 * listeners, and starts an icon load and a StoreHoursTask. The hours events held in hoursEvents
 * drive updateHours, which replaces the regular hours text and rebuilds the special-hours list
 * inside the events container while keeping that container's last child in place. The
 * showMoreHours flag decides whether the list stops after two special events or shows them all,
 * and toggleSpecialHours flips it and redraws.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.rei.AppLogger;
import com.lanvenix.rei.R;
import com.lanvenix.rei.activity.REIShoppingDrawerActivity;
import com.lanvenix.rei.data.StoreFront;
import com.lanvenix.rei.data.StoreHoursEntry;
import com.lanvenix.rei.data.StoreHoursEvent;
import com.lanvenix.rei.data.StoreHoursEvent.EventType;
import com.lanvenix.rei.fragment.drawer.DrawerItem.DrawerType;
import com.lanvenix.rei.util.ViewUtils;

import java.util.List;

import unnamed.Analytics;
import unnamed.StoreHoursTask;
import unnamed.StringChecks;

public class StoreDetailsFragment extends REIFragment implements FragmentCallbacks {
    /**
     * Whether the special-hours list is expanded: false makes updateHours stop at the third
     * special event, and true adds every special event.
     */
    private boolean showMoreHours = false;
    /**
     * Raw list of hours events that updateHours casts to StoreHoursEvent; while it is null,
     * updateHours only hides the loading icon and keeps the store's own hours text.
     */
    List hoursEvents;

    public static StoreDetailsFragment newInstance(StoreFront store) {
        StoreDetailsFragment fragment = new StoreDetailsFragment();
        Bundle args = new Bundle();
        // onCreateView reads the store back under this same key, so the two strings must stay
        // equal.
        args.putSerializable("StoreDetailFragment:STORE", store);
        fragment.g(args);
        return fragment;
    }

    /**
     * Each time x() runs it sets the title, marks the store locator entry in the drawer and
     * records a store detail page view.
     */
    @Override
    public void x() {
        super.x();
        l().setTitle("Store");
        ((REIShoppingDrawerActivity) l()).setDrawerSelection(DrawerType.STORE_LOCATOR);
        Analytics.trackPage("acme:store detail", "stores", "stores", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_detail, container, false);
        final StoreFront store = (StoreFront) j().getSerializable("StoreDetailFragment:STORE");

        AppLogger.log(this, "onCreateView", "Store: "+store.getName());

        rootView.findViewById(R.id.address).setOnClickListener(new StoreAddressClickListener(this, store));

        TextView nameText = (TextView) rootView.findViewById(R.id.storeName);
        nameText.setText(store.getName());

        TextView latText = (TextView) rootView.findViewById(R.id.storeLatitude);
        latText.setText(store.getStoreLatitudeString());

        TextView lonText = (TextView) rootView.findViewById(R.id.storeLongitude);
        lonText.setText(store.getStoreLongitudeString());

        TextView addressText = (TextView) rootView.findViewById(R.id.address);
        // The address shows as two lines: street first, then "City, State Zip".
        addressText.setText(store.getAddress().getAddress1() + "\n" + store.getAddress().getCity() + ", " +
                store.getAddress().getState() + " " + store.getAddress().getZipcode());

        TextView hoursText = (TextView) rootView.findViewById(R.id.hours);
        // This is the initial hours text from the store itself; updateHours may replace it with
        // the text of the first NORMAL_HOURS event.
        hoursText.setText(store.getHours());

        rootView.findViewById(R.id.moreSpecialHours).setOnClickListener(new SpecialHoursClickListener(this));

        ImageView iconImage = (ImageView)rootView.findViewById(R.id.storeIcon);

        ViewGroup servicesList = (ViewGroup) rootView.findViewById(R.id.servicesList);
        addServiceIcons(servicesList, store.getServiceList());

        List<String> rentals = store.getRentalsList();
        // Rental icons are only rebuilt when the store lists any rentals, while the services
        // container is always cleared and rebuilt, even for an empty list.
        if (!rentals.isEmpty()) {
            ViewGroup rentalsList = (ViewGroup) rootView.findViewById(R.id.rentalsList);
            addServiceIcons(rentalsList, rentals);
        }

        String phoneNumber = store.getPhoneNumber();
        // A literal "null" string counts as a missing number, so the view shows the unavailable
        // message and gets no click listener.
        if (phoneNumber == null || phoneNumber.length() == 0 || "null".equals(phoneNumber)) {
            TextView phoneText = (TextView) rootView.findViewById(R.id.phoneNumber);
            phoneText.setText(R.string.phoneUnavailable);
        } else {
            TextView phoneText = (TextView) rootView.findViewById(R.id.phoneNumber);
            phoneText.setText(store.getPhoneNumber());

            rootView.findViewById(R.id.phoneNumber).setOnClickListener(new StorePhoneClickListener(this, store));
        }

        rootView.findViewById(R.id.store_directions).setOnClickListener(new StoreDirectionsClickListener(this, store));

        // The icon task is given the ImageView it fills, and the hours lookup is given the store
        // number and a listener bound to this fragment.
        final StoreIconTask storeImageLoader = new StoreIconTask(
                this, store.getIconURL(), iconImage);
        storeImageLoader.executeOnThreadPool();

        new StoreHoursTask(new StoreHoursListener(this), store.getStoreNumber()).execute();

        return rootView;
    }

    /**
     * Clears the container and adds one services_cell per service that has an icon in
     * StoreFront.serviceIconMap; unmapped services are skipped, so ["A", "B"] with only "B" mapped
     * yields one cell.
     */
    private static void addServiceIcons(ViewGroup container, List<String> services) {
        container.removeAllViews();

        for (String service: services) {
            Integer res = (Integer) StoreFront.serviceIconMap.get(service);
            if (res != null) {
                View serviceView = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.services_cell, container, false);

                ImageView image = (ImageView) serviceView.findViewById(R.id.serviceIcon);
                image.setImageResource(res);

                TextView text = (TextView) serviceView.findViewById(R.id.serviceName);
                text.setText(service);
                container.addView(serviceView);
            }
        }
    }

    /**
     * One row for a regular hours entry, with its day text beside its hours text.
     */
    private static View createDayHoursView(Context context, StoreHoursEntry entry, ViewGroup parent) {
        View dayView = LayoutInflater.from(context).inflate(R.layout.store_event_day, parent, false);

        TextView d = (TextView) dayView.findViewById(R.id.eventDay);
        d.setText(entry.getDayText());

        TextView hours = (TextView) dayView.findViewById(R.id.eventHours);
        hours.setText(entry.getHoursText());

        return dayView;
    }

    /**
     * Uses the same store_event_day row as createDayHoursView, but the right-hand text is the
     * event's message instead of hours.
     */
    private static View createEventDayView(Context context, StoreHoursEvent event, ViewGroup container) {
        View dayView = LayoutInflater.from(context).inflate(R.layout.store_event_day, container, false);

        TextView day = (TextView) dayView.findViewById(R.id.eventDay);
        day.setText(event.getDayText());

        TextView hours = (TextView) dayView.findViewById(R.id.eventHours);
        hours.setText(event.getMessage());

        return dayView;
    }

    /**
     * One event block. The title is hidden when it is empty or the literal "null". A
     * SPECIAL_MESSAGE event then gets a single message row, and every other type gets one day row
     * per entry.
     */
    private static View createEventView(View parent, StoreHoursEvent event, ViewGroup container) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_event, container, false);

        TextView title = (TextView) ViewUtils.findView(view, R.id.eventTitle);
        ViewGroup eventHours = (ViewGroup) ViewUtils.findView(view, R.id.eventHours);

        final String description = event.getTitle();
        if (!StringChecks.isNotEmpty(description) || "null".equals(description)) {
            ViewUtils.setVisible(title, false);
        } else {
            title.setText(description);
            ViewUtils.setVisible(title, true);
        }

        if (event.getType() == EventType.SPECIAL_MESSAGE) {
            eventHours.addView(createEventDayView(parent.getContext(), event, eventHours));
        } else {
            for (StoreHoursEntry entry : (List<StoreHoursEntry>) event.getEntries()) {
                eventHours.addView(createDayHoursView(parent.getContext(), entry, eventHours));
            }
        }

        return view;
    }

    /**
     * With force false, the first NORMAL_HOURS event either sets the regular hours text or, if it
     * hides standard hours, hides that section and leaves the loading icon showing. With force
     * true that step is skipped and the regular hours are left as they were.
     */
    private void updateHours(boolean force) {
        View v = w();
        // If w() yields null there is nothing to update.
        if (v == null) return;

        if (hoursEvents == null) {
            hideLoading(v);
            return;
        }

        // Old event blocks are removed first so that repeated calls, such as from
        // toggleSpecialHours, do not stack duplicates.
        clearEventViews(v);

        // update regular hours
        boolean allDataLoaded = true;
        if (!force) {
            for (Object obj: hoursEvents) {
                StoreHoursEvent event = (StoreHoursEvent) obj;

                if (event.getType() == EventType.NORMAL_HOURS) {
                    if (event.hidesStandardHours()) {
                        allDataLoaded = false;
                        v.findViewById(R.id.standardHours).setVisibility(View.GONE);
                    } else {
                        TextView hoursText = (TextView) v.findViewById(R.id.hours);
                        hoursText.setText(event.getHoursText());
                    }
                    // Only the first NORMAL_HOURS event is used.
                    break;
                }
            }
        }

        ViewGroup events = (ViewGroup) v.findViewById(R.id.events);

        int numSpecialHours = 0;
        for (Object obj: hoursEvents) {
            StoreHoursEvent event = (StoreHoursEvent) obj;

            if (event.getType() == EventType.SPECIAL_HOURS ||
                    event.getType() == EventType.SPECIAL_MESSAGE) {
                v.findViewById(R.id.specialHours).setVisibility(View.VISIBLE);
                numSpecialHours++;

                // Trace with four special events: the first two are added, and on the third the
                // button appears. When collapsed, the loop ends before adding the third; when
                // expanded, the label reads fewer and the third and fourth are added too. With two
                // or fewer events this branch is never reached and the button is left as it was.
                if (numSpecialHours == 3) {
                    TextView moreButton = (TextView) v.findViewById(R.id.moreSpecialHours);

                    moreButton.setVisibility(View.VISIBLE);

                    if (!showMoreHours) {
                        moreButton.setText(R.string.moreStoreHours);
                        // collapsed: only the first two special events are shown
                        break;
                    } else {
                        moreButton.setText(R.string.fewerStoreHours);
                    }
                }

                // Inserting at childCount - 1 puts each block just before the kept last child, so
                // events stay in list order above it.
                events.addView(createEventView(v, event, events), events.getChildCount() - 1);
            }
        }

        // Loading stays visible only when a NORMAL_HOURS event hid standard hours in this
        // non-forced pass.
        if (allDataLoaded) {
            hideLoading(v);
        }
        events.requestLayout();
    }

    /**
     * Remove all the event views except the last child
     */
    private static void clearEventViews(View v) {
        ViewGroup container = (ViewGroup) v.findViewById(R.id.events);

        // Removing index 0 until one child remains keeps the final child, which is the one
        // updateHours inserts before.
        while (container.getChildCount() > 1) {
            container.removeViewAt(0);
        }
    }

    /**
     * Redraws with force true, so only the special-hours list and the button label change and the
     * regular hours section is not touched again.
     */
    public void toggleSpecialHours() {
        showMoreHours = !showMoreHours;
        updateHours(true);
    }

    /**
     * Swaps the loading icon for the hours text.
     */
    private static void hideLoading(View v) {
        View loadingIcon = v.findViewById(R.id.loadingIcon);
        loadingIcon.setVisibility(View.GONE);

        v.findViewById(R.id.hours).setVisibility(View.VISIBLE);
    }

    @Override
    public Fragment getUpFragment() {
        // Up navigation goes to a new store search screen.
        return new StoreSearchFragment();
    }
}
