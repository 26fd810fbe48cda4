/*
 * Runs the game ranking screen. On creation it empties the app-wide participantsJeux list and
 * starts GetJeuxClassement with that list and the recycler view. Scrolling down to the end starts
 * a LoadMoreClassementJeux request for nextLink, with at most one in flight. The keyboard search
 * action or the magnifier starts SearchParticipantJeux with the typed text. The clear button
 * empties searchResultJeux and the field, then reloads the full list. Both the back icon and the
 * system back key close the screen through PageStarter.finish.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Classement;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Requests.GetJeuxClassement;
import com.talvenix.guertz.tla.project.project.Requests.LoadMoreClassementJeux;
import com.talvenix.guertz.tla.project.project.Requests.SearchParticipantJeux;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class Classement extends Activity implements View.OnClickListener {

    private RecyclerView listRecyclerView;

    private ParticipantJeuxAdapter adapter;

    private RelativeLayout SearchLayout;
    /**
     * A single space means there is no further page, and paging is skipped while it holds that
     * value. The field is static, so every instance of the activity shares it.
     */
    public static String nextLink = " ";
    private EditText search;
    private ImageView back;
    private ImageView loupe,x;

    /**
     * These are refreshed on each downward scroll and read only by the paging check in the scroll
     * listener.
     */
    private int visibleItemCount,totalItemCount, pastVisiblesItems;
    /**
     * This holds the last paging task. A new one starts only when none exists yet or the previous
     * one reports FINISHED, so two pages never load at once.
     */
    private LoadMoreClassementJeux mLoadMoreClassement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classement);

        Bundle navigator = getIntent().getExtras();


        SearchLayout = (RelativeLayout) findViewById(R.id.relativeLayout10);
        search = SearchLayout.findViewById(R.id.query_et);
        x = SearchLayout.findViewById(R.id.search_x);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        back = (ImageView) findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        loupe = SearchLayout.findViewById(R.id.loupe_img);
        loupe.setOnClickListener(this);
        x.setOnClickListener(this);

        // The keyboard search action goes to searchUsers. Unlike the magnifier, it does not clear
        // searchResultJeux and does not check for empty text.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId==EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    searchUsers();
                    // Returning true consumes the search action; any other action returns false
                    // and is left to the default handling.
                    return true;
                }
                return false;
            }
        });

        listRecyclerView= (RecyclerView) findViewById(R.id.participant_rv);
        getParticipantsList();
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listRecyclerView.setLayoutManager(mLayoutManager);

        listRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls check for paging; upward scrolls and dy of 0 do nothing.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads the next page once the last item is on screen, unless a page is still
                    // loading. For example, 5 visible children starting at position 15 with 20
                    // items gives 5 + 15 >= 20.
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount && !nextLink.equals(" ")
                            && (mLoadMoreClassement == null || mLoadMoreClassement.getStatus() == AsyncTask.Status.FINISHED) )
                    {
                        mLoadMoreClassement = new LoadMoreClassementJeux(Classement.this, nextLink, listRecyclerView, ((ApplicationClass)getApplicationContext()).participantsJeux);
                        mLoadMoreClassement.execute();
                    }

                    int lastVisiblePosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    listRecyclerView.setVerticalScrollbarPosition(lastVisiblePosition);
                }
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though it contains the search
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Clears the shared list before the request, so it starts from empty rather than adding to
     * earlier rows. The same ArrayList instance is also passed to the paging and search requests,
     * so all of them work on one list.
     */
    private void getParticipantsList(){

        ((ApplicationClass)this.getApplicationContext()).participantsJeux.clear();
        new GetJeuxClassement(Classement.this, listRecyclerView, ((ApplicationClass)this.getApplicationContext()).participantsJeux).execute();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same exit as the back icon in onClick.
        PageStarter.finish(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
            case R.id.loupe_img:
                ((ApplicationClass)this.getApplicationContext()).searchResultJeux.clear();
                if (search.getText().toString().length()>0) {
                    new SearchParticipantJeux(Classement.this, search.getText().toString(), listRecyclerView, ((ApplicationClass) this.getApplicationContext()).participantsJeux).execute();
                }
                break;
            case R.id.query_et:
                search.setFocusableInTouchMode(true);
                search.requestFocus();
                break;
            case R.id.search_x:
                // clearSearch runs before the reload so the pinned entries are gone before the
                // list is requested again.
                clearSearch();
                getParticipantsList();
                break;
        }
    }

    /**
     * Sends whatever text is in the field, including an empty string, and does not clear earlier
     * pinned results first.
     */
    private void searchUsers(){

        new SearchParticipantJeux(Classement.this, search.getText().toString(), listRecyclerView, ((ApplicationClass)this.getApplicationContext()).participantsJeux).execute();

    }

    /**
     * The adapter puts entries of searchResultJeux at the top of the list. Emptying it here means a
     * reloaded list shows no pinned entries.
     */
    private void clearSearch(){

        ((ApplicationClass)this.getApplicationContext()).searchResultJeux.clear();
        search.setText("");
        search.clearFocus();

    }

}
