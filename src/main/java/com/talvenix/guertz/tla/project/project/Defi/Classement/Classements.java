/*
 * Shows the ranking for one of four events, a race or a walk over 5 or 10 km, chosen with two tabs
 * (course, marche) and two toggles (km5, km10). onCreate fills the four event fields in one of two
 * ways: from the intent extras event1 to event4, which setEventList also stores in the
 * application's curentEvents, or from that list as already held. It then loads the 10 km race.
 * Every later choice goes through clearSearch and getParticipantsList, which empties the
 * application's shared participants list and starts GetParticipantsByEventId for the chosen event.
 * Scrolling down starts LoadMoreClassements for the next page, and the loupe or the keyboard's
 * search key starts SearchParticipant, both on currentEvent's id.
 */
package com.talvenix.guertz.tla.project.project.Defi.Classement;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Requests.GetParticipantsByEventId;
import com.talvenix.guertz.tla.project.project.Requests.LoadMoreClassements;
import com.talvenix.guertz.tla.project.project.Requests.SearchParticipant;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class Classements extends Activity implements View.OnClickListener, View.OnTouchListener{

    private ParticipantAdapter adapter;
	
    private RecyclerView listRecyclerView;

    /**
     * True while the race tab is selected and false on the walk tab; together with km5 it picks
     * which of the four events a reload uses.
     */
    private boolean course = true;
    private TextView courseTV;
    private View courseLine;
    private TextView marcheTV;
    private View marcheLine;

    /**
     * One of the two toggles is checked at a time: onCreate starts with 10 km, and onTouch sets
     * both toggles by hand on each tap.
     */
    private ToggleButton km5;
    private ToggleButton km10;

    /**
     * The event whose ranking is on screen; setEventList and each getParticipantsList call set it,
     * and paging and search read it.
     */
    private EventObject currentEvent;
    private EventObject courseEvent10;
    private EventObject courseEvent5;
    private EventObject walkEvent10;
    private EventObject walkEvent5;

    private RelativeLayout SearchLayout;
    private EditText search;
    private ImageView x;
    private ImageView loupe;

    private ImageView back;

    /**
     * Filled from the layout manager on each downward scroll and compared to decide whether to
     * fetch the next page.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    /** The last next-page load started; no other starts until it has finished. */
    private LoadMoreClassements loadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classements);

        final Bundle extras = getIntent().getExtras();

        marcheTV= (TextView)findViewById(R.id.marche_tv);
        courseTV= (TextView)findViewById(R.id.course_tv); 
        km5 = (ToggleButton)findViewById(R.id.btn_5); 
        km10 = (ToggleButton)findViewById(R.id.btn_10); 
        marcheLine = findViewById(R.id.marche_line);
        courseLine = findViewById(R.id.course_line);
        back = (ImageView)findViewById(R.id.back_iv);
        back.setOnClickListener(this);

        km10.setChecked(true);
        km5.setChecked(false);

        SearchLayout = (RelativeLayout)findViewById(R.id.relativeLayout10);
        search = (EditText)SearchLayout.findViewById(R.id.query_et);
        x = (ImageView)SearchLayout.findViewById(R.id.search_x);
        loupe = (ImageView)SearchLayout.findViewById(R.id.loupe_img);
        loupe.setOnClickListener(this);
        x.setOnClickListener(this);

        km10.setOnTouchListener(this);
        km5.setOnTouchListener(this);
        courseTV.setOnClickListener(this);
        marcheTV.setOnClickListener(this);

        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        //listener quand on clique sur le bouton recherche du clavier
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning true marks the search key as handled; any other action returns false so
            // the default handling still runs.
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUsers();
                    return true;
                }
                return false;
            }
        });

        // Extras without an event1 parcelable, or no extras at all, fall back to the events
        // already held in the application.
        if(extras != null)
        {
            if(extras.getParcelable("event1") != null)
            {
                setEventList((EventObject)extras.getParcelable("event1"),(EventObject)extras.getParcelable("event2"),(EventObject)extras.getParcelable("event3"),(EventObject)extras.getParcelable("event4"));
            }
            else
            {
                getEventList();
            }
        }
        else
        {
            getEventList();
        }

        listRecyclerView = (RecyclerView) findViewById(R.id.participant_rv);

        // Must run after the lookup above, which has to have found a 10 km race, and after
        // listRecyclerView is assigned, because the task is given that view. It matches the
        // starting state of race tab and 10 km toggle.
        getParticipantsList(courseEvent10);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        listRecyclerView.setLayoutManager(mLayoutManager);
        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Upward scrolls and a dy of zero never start a load.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // The next page loads once the last loaded row is on screen and the event
                    // still has a next page. " " means there is no further page. Example: 10 rows
                    // visible from position 40 of 50 gives 10 + 40 = 50 >= 50. Scrolling on while a
                    // page loads starts nothing more.
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount && !(currentEvent.GetNextPageLink().equals(" "))
                            && (loadMore == null || loadMore.getStatus() == AsyncTask.Status.FINISHED))
                    {
                        // The request gets the current event's id and next page link, along with
                        // the shared participants list that getParticipantsList filled.
                        loadMore = new LoadMoreClassements(Classements.this,currentEvent.GetId(),currentEvent.GetNextPageLink(), listRecyclerView, ((ApplicationClass) getApplicationContext()).participants);
                        loadMore.execute();
                    }
                    int nextPos = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    listRecyclerView.setVerticalScrollbarPosition(nextPos);
                }
            }
        });
        // Keeps the keyboard hidden when the screen opens, even though the layout holds a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}
	
	/**
	 * Replaces the application's curentEvents with the four events from the extras, in order, then
	 * sorts them into the four fields by type and distance and selects the 10 km race. Because
	 * EventObject normalises type to Course or Marche and km to 5 or 10, each event fills exactly
	 * one field. If two events share a type and distance, the later one wins.
	 */
	private void setEventList(EventObject e1,EventObject e2,EventObject e3,EventObject e4)
    {
        ((ApplicationClass) getApplicationContext()).curentEvents.clear();
        ((ApplicationClass) getApplicationContext()).curentEvents.add(e1);
        ((ApplicationClass) getApplicationContext()).curentEvents.add(e2);
        ((ApplicationClass) getApplicationContext()).curentEvents.add(e3);
        ((ApplicationClass) getApplicationContext()).curentEvents.add(e4);

        for(EventObject e : ((ApplicationClass) getApplicationContext()).curentEvents)
        {
            if(e.GetType().equals("Course") && e.GetKm() == 10)
            {
                courseEvent10 = e;
            }
            if(e.GetType().equals("Course") && e.GetKm() == 5)
            {
                courseEvent5 = e;
            }
            if(e.GetType().equals("Marche") && e.GetKm() == 10)
            {
                walkEvent10 = e;
            }
            if(e.GetType().equals("Marche") && e.GetKm() == 5)
            {
                walkEvent5 = e;
            }
        }

        currentEvent = courseEvent10;
    }
	
	/**
	 * Does the same sorting as setEventList, but over curentEvents as already held, and leaves
	 * currentEvent unchanged; callers choose the event afterwards through getParticipantsList.
	 */
	public void getEventList()
    {
        for(EventObject e : ((ApplicationClass) getApplicationContext()).curentEvents)
        {
            if(e.GetType().equals("Course") && e.GetKm() == 10)
            {
                courseEvent10 = e;
            }
            if(e.GetType().equals("Course") && e.GetKm() == 5)
            {
                courseEvent5 = e;
            }
            if(e.GetType().equals("Marche") && e.GetKm() == 10)
            {
                walkEvent10 = e;
            }
            if(e.GetType().equals("Marche") && e.GetKm() == 5)
            {
                walkEvent5 = e;
            }
        }
    }

    /**
     * Makes e the current event before the request, so paging and search started after this call
     * use its id. The shared list is emptied first so the previous event's rows are neither shown
     * nor paged onto.
     */
    private void getParticipantsList(EventObject e)
    {
        currentEvent = e;
        ((ApplicationClass) getApplicationContext()).participants.clear();
        GetParticipantsByEventId task = new GetParticipantsByEventId(this, e.GetId(), listRecyclerView, ((ApplicationClass) getApplicationContext()).participants);
        task.execute();
    }

	@Override
	public void onBackPressed() {
        PageStarter.finish(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
        {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.query_et:
                //pour ouvrir le clavier au clic sur l'EditText
                search.setFocusableInTouchMode(true);
                search.requestFocus();
                break;
            // Clearing the search reloads the full ranking of the selected event. The four tests
            // below each cover one pair of tab and distance, so only one of them runs. Example: on
            // the walk tab with 5 km checked, course is false and km5 is checked, so walkEvent5 is
            // loaded.
            case R.id.search_x:
                clearSearch();

                if(course && km5.isChecked())
                {
                    getParticipantsList(courseEvent5);
                }
                if(course && !km5.isChecked())
                {
                    getParticipantsList(courseEvent10);
                }
                if(!course && km5.isChecked())
                {
                    getParticipantsList(walkEvent5);
                }
                if(!course && !km5.isChecked())
                {
                    getParticipantsList(walkEvent10);
                }

                break;
            case R.id.marche_tv:
                
                clearSearch();

                // Moves the underline from the race tab to the walk tab and swaps the text
                // colours; the race branch below does the reverse.
                courseLine.setBackgroundDrawable(null);
                marcheLine.setBackgroundColor(Color.parseColor("#A94B07"));
                marcheTV.setTextColor(Color.parseColor("#000000"));
                courseTV.setTextColor(Color.parseColor("#E7E8E9"));
                course =false;
                // A null 5 km race is taken as a sign that the fields were never filled, so they
                // are looked up again from curentEvents before use.
                if(courseEvent5 == null)
                {
                    getEventList();
                }
                // Keeps the selected distance and only changes the tab.
                if(km5.isChecked())
                {
                    getParticipantsList(walkEvent5);
                }
                else
                {
                    getParticipantsList(walkEvent10);
                }
                break;
            case R.id.course_tv:
                
                clearSearch();

                marcheLine.setBackgroundDrawable(null);
                courseLine.setBackgroundColor(Color.parseColor("#A94B07"));
                courseTV.setTextColor(Color.parseColor("#000000"));
                marcheTV.setTextColor(Color.parseColor("#E7E8E9"));
                course =true;
                if(courseEvent5 == null)
                {
                    getEventList();
                }
                if(km5.isChecked())
                {
                    getParticipantsList(courseEvent5);
                }
                else
                {
                    getParticipantsList(courseEvent10);
                }

                break;

            //bouton loupe de recherche
            case R.id.loupe_img:
                ((ApplicationClass) getApplicationContext()).searchResult.clear();
                // The earlier hits were dropped just above, so an empty query sends no request and
                // leaves the shown ranking as it is.
                if(search.getText().toString().length() > 0)
                {
                   // The search runs within the current event and is given the list view and the
                   // shared participants list.
                   SearchParticipant task = new SearchParticipant(this,currentEvent.GetId(),search.getText().toString(),listRecyclerView,((ApplicationClass) getApplicationContext()).participants);
                    task.execute();
                }
                break;

            default:
                break;
        }
	}

    /**
     * Search from the keyboard action. Like the loupe, it drops the previous hits first and sends
     * no request for an empty query.
     */
    private void searchUsers()
    {
        ((ApplicationClass) getApplicationContext()).searchResult.clear();
        if(search.getText().toString().length() > 0)
        {
            SearchParticipant task = new SearchParticipant(this,currentEvent.GetId(),search.getText().toString(),listRecyclerView,((ApplicationClass) getApplicationContext()).participants);
            task.execute();
        }
    }
	/**
	 * Returning true consumes every touch, so the ToggleButton never toggles itself; its checked
	 * state is set only by the code below.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A tap brings a press and a release; only the release acts, so a tap loads once.
		if(event.getAction() != MotionEvent.ACTION_UP)
		{
			return true;
		}
		switch(v.getId())
        {
            case R.id.btn_5:

                clearSearch();

                km10.setChecked(false);
                km5.setChecked(true);
                // Draws the selected toggle above its sibling views, with white text, while the
                // other toggle turns grey.
                km5.bringToFront();
                km5.setTextColor(Color.parseColor("#FFFFFF"));
                km10.setTextColor(Color.parseColor("#ACAFB3"));
                if(courseEvent5 == null)
                {
                    getEventList();
                }
                // Keeps the selected tab and only changes the distance. Example: on the walk tab
                // this loads walkEvent5.
                if(course)
                {
                    getParticipantsList(courseEvent5);
                }
                else
                {
                    getParticipantsList(walkEvent5);
                }
                break;
            case R.id.btn_10:
                
                clearSearch();

                km10.setChecked(true);
                km5.setChecked(false);
                km10.bringToFront();
                km10.setTextColor(Color.parseColor("#FFFFFF"));
                km5.setTextColor(Color.parseColor("#ACAFB3"));
                if(courseEvent5 == null)
                {
                    getEventList();
                }
                // Same as the 5 km branch, but for the 10 km events.
                if(course)
                {
                    getParticipantsList(courseEvent10);
                }
                else
                {
                    getParticipantsList(walkEvent10);
                }

                break;

            default:
                break;
        }
		return true;
	}

    /**
     * Runs before every reload, so the next list is built without hits pinned by an earlier
     * search. It also empties the query field and takes focus away from it.
     */
    private void clearSearch()
    {
        //clear la listes de recherches
        ((ApplicationClass) getApplicationContext()).searchResult.clear();
        //clear le contenu du edit text
        search.setText("");
        search.clearFocus();
    }
}
