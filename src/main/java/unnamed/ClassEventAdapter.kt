/*
 * Shows class event search results in a RecyclerView as a header row, one row per event, and a
 * footer row. SectionRecyclerAdapter handles positions and view types, and this adapter only
 * creates holders and binds them. Event rows show title, place, time, prices, spots and a
 * status-dependent button. Taps are passed to an optional ClassEventListener after analytics
 * events are recorded.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.model.classevent.getKeywordSearch
import com.lanvenix.rei.ui.classevent.activites

/**
 * Both flags are true, so row 0 is the header, the last row is the footer, and event i sits at row
 * i + 1.
 */
class ClassEventAdapter(private var classEventResults: ClassEventResults, private val listener: ClassEventListener?) : SectionRecyclerAdapter<ClassEvent>(true, true) {
    
    init {
        // Loads the events at construction so the first layout already has its item rows.
        setItems(classEventResults.classEvents)
    }
    
    override fun createFooterViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // The footer layout is wrapped in ClassEventResultsHolder, so onBindViewHolder binds it
        // with bindHeader like the header.
        return ClassEventViewHolder.ClassEventResultsHolder(inflater.inflate(R.layout.classevent_footer, parent, false))
    }
    
    override fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ClassEventViewHolder.ClassEventResultsHolder(inflater.inflate(R.layout.item_header, parent, false))
    }
    
    override fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return ClassEventViewHolder.ClassEventItemHolder(inflater.inflate(R.layout.item_class_event, parent, false))
    }
    
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class; getItem is reached only for item holders, which keeps
        // header and footer positions out of it.
        if (holder is ClassEventViewHolder.ClassEventItemHolder) {
            holder.bind(getItem(position), listener)
        } else if (holder is ClassEventViewHolder.ClassEventResultsHolder) {
            holder.bindHeader(classEventResults)
        } else if (holder is ClassEventViewHolder.ClassEventFooterHolder) {
            holder.bindFooter()
        }
    }

    sealed class ClassEventViewHolder(view: View?) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view!!) {

        class ClassEventItemHolder(view: View) : ClassEventViewHolder(view) {
            
            fun bind(item: ClassEvent, listener: ClassEventListener?) {
                itemView.findViewById<TextView>(ViewIds.lblEventName).setText(item.title)
                itemView.findViewById<TextView>(ViewIds.lblDescription).setText(item.summary)
                itemView.findViewById<TextView>(ViewIds.lblLocationName).setText(item.locationName)
                itemView.findViewById<TextView>(ViewIds.lblDate).setText(item.date)
                // Start and end are joined with an en dash, e.g. start '9:00' and end '11:00' show
                // as '9:00 – 11:00'.
                itemView.findViewById<TextView>(ViewIds.lblTime).setText(item.starTime + " – " + item.endTime)
                // A member price at or below zero counts as free; otherwise it is truncated to
                // whole dollars, so 45.99 shows as 'Member: $45'.
                if (item.memberPrice <= 0.0) {
                    itemView.findViewById<TextView>(ViewIds.lblMemberPrice).setText("FREE")
                } else {
                    itemView.findViewById<TextView>(ViewIds.lblMemberPrice).setText("Member: $" + item.memberPrice.toInt())
                }
                // The nonmember label appears only when the member price is above zero, also
                // truncated, e.g. 59.5 gives 'Nonmember: $59'.
                if (item.memberPrice <= 0.0) {
                    itemView.findViewById<TextView>(ViewIds.lblNonmemberPrice).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(ViewIds.lblNonmemberPrice).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.lblNonmemberPrice).text = "Nonmember: $" + item.nonMemberPrice.toInt()
                }
                
                // Zero spots reads as full; any other count is printed as is, so 1 gives '1 spots
                // available'.
                if (item.availableSpots == 0) {
                    itemView.findViewById<TextView>(ViewIds.lblSpot).setText("Full – 0 spots")
                } else {
                    itemView.findViewById<TextView>(ViewIds.lblSpot).setText(item.availableSpots.toString() + " spots available")
                }
                
                // OPEN offers registration, NOT_REQUIRED and NOT_REI hide the button and spots in
                // favor of a details label, and every other status, including unknown ones, offers
                // 'Notify me'. Each branch sets the visibility of all three views because holders
                // are recycled and would otherwise keep a previous event's state.
                when (item.status) {
                    "OPEN" -> {
                        itemView.findViewById<Button>(ViewIds.btnRegister).setText("Register")
                        itemView.findViewById<Button>(ViewIds.btnRegister).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.lblSpot).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.lblSeeEventDetails).visibility = View.GONE
                        
                    }
                    "NOT_REQUIRED", "NOT_REI" -> {
                        itemView.findViewById<Button>(ViewIds.btnRegister).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.lblSpot).visibility = View.GONE
                        itemView.findViewById<TextView>(ViewIds.lblSeeEventDetails).visibility = View.VISIBLE
                        
                    }
                    else -> {
                        itemView.findViewById<Button>(ViewIds.btnRegister).setText("Notify me")
                        itemView.findViewById<Button>(ViewIds.btnRegister).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.lblSpot).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(ViewIds.lblSeeEventDetails).visibility = View.GONE
                    }
                }
                
                // Listeners are set again on every bind so the closures capture the current item
                // rather than one from a recycled row.
                itemView.findViewById<Button>(ViewIds.btnRegister).setOnClickListener {
                    // The button logs a register or notify event by status and then calls
                    // onClassUnenrolled; with a null listener only the analytics event fires.
                    if (item.status.equals("OPEN")) {
                        AnalyticsTracker.trackFormatted("opo_register")
                    } else {
                        AnalyticsTracker.trackFormatted("opo_notify me")
                    }
                    
                    listener?.onClassUnenrolled(item)
                }
                
                // A tap elsewhere on the row logs the course-detail event and calls
                // onClassEnrolled.
                itemView.setOnClickListener {
                    AnalyticsTracker.trackFormatted("outdoor school:course detail")
                    listener?.onClassEnrolled(item)
                }
            }
            
        }

        class ClassEventResultsHolder(view: View) : ClassEventViewHolder(view) {

            fun bindHeader(classEventResults: ClassEventResults) {
                // Safe calls let this binding run on both the header and footer layouts, skipping
                // any of these views a layout lacks.
                itemView.findViewById<TextView>(ViewIds.lblKeywordSearch)?.text = classEventResults.getKeywordSearch(activites)
                // totalPage is shown as the count, e.g. 12 gives '(12 found)', and the no-results
                // label is visible only when it is 0.
                itemView.findViewById<TextView>(ViewIds.lblTotalFound)?.text = "(" + classEventResults.totalPage + " found)"
                itemView.findViewById<TextView>(ViewIds.lblNoResults)?.visibility = if (classEventResults.totalPage == 0) View.VISIBLE else View.GONE
            }

        }

        class ClassEventFooterHolder : ClassEventViewHolder(null) {

            fun bindFooter() {

            }
        }
    }
}
