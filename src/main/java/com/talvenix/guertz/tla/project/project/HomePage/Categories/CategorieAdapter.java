/*
 * Shows category tiles (image and name) and, when a different category's name is tapped, loads
 * that category's projects into the projects list of the hosting screen. A tap clears the
 * application's shared filter list, flags the host (NosProjetsActivity when nosprojet is true,
 * else HomeActivity) as in category mode, records idClicked and starts
 * indexRealisationParCategorie. The task fetches one page in the background. Back on the main
 * thread it appends projects not yet in the filter list, stores the next-page link in nextPage_url
 * and puts a new RealisationAdapter over the filter list on the host's realisations view.
 * nextPage_url is shared by the adapter and every task it starts.
 */
package com.talvenix.guertz.tla.project.project.HomePage.Categories;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationAdapter;
import com.talvenix.guertz.tla.project.project.HomePage.Realisation.RealisationObject;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.NosProjets.NosProjetsActivity;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the list of categories
 */

public class CategorieAdapter extends RecyclerView.Adapter<CategorieAdapter.MyViewHolder> {

    private List<CategorieObject> list;
    private Context ctx;
    /**
     * Id of the last tapped category. It starts at 0, so a first tap on a category whose id is 0
     * does nothing. onPostExecute also compares against it to drop late replies.
     */
    public int idClicked = 0;
    /**
     * Only holds the adapter passed to the constructor until the first request completes; each
     * completed request replaces it.
     */
    RealisationAdapter rv;
    /**
     * Chooses whose static fields are touched: true means NosProjetsActivity, false means
     * HomeActivity. The two-argument constructor leaves it false.
     */
    boolean nosprojet;
    /**
     * Empty means the next request starts from the first page of the category; otherwise it holds
     * the server's link to the following page.
     */
    public String nextPage_url = "";

    /**
     * Constructor of the adapter
     * @param list
     * @param ctx
     */
    public CategorieAdapter(List<CategorieObject> list, Context ctx) {
        // This constructor leaves rv null and nosprojet false, so taps act on HomeActivity.
        this.list = list;
        this.ctx = ctx;
    }

    /**
     * Constructor of the adapter
     * @param list
     * @param rv
     * @param ctx
     * @param projet
     */
    public CategorieAdapter(List<CategorieObject> list, RealisationAdapter rv, Context ctx, boolean projet){
        this.list = list;
        this.ctx = ctx;
        this.rv = rv;
        this.nosprojet = projet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.categorie_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Picasso.with(ctx).load(list.get(position).getImage()).into(holder.imageView);
        holder.Name.setText(list.get(position).getName());

        // Only the name text reacts to taps; the image has no listener.
        holder.Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the category already selected does nothing. It can be reloaded only
                // after another category has been chosen.
                if (idClicked != list.get(position).getId()) {
                    // Reset so getRealisations builds a first-page URL for the new category
                    // instead of following the old category's next link.
                    nextPage_url = "";
                    ((ApplicationClass) ctx.getApplicationContext()).filter.clear();
                    if (nosprojet)
                        NosProjetsActivity.categories = true;
                    else
                        HomeActivity.categories = true;

                    idClicked = list.get(position).getId();
                    for (int i = 0; i < ((ApplicationClass) ctx.getApplicationContext()).filter.size(); i++) {
                        ((ApplicationClass) ctx.getApplicationContext()).filter.remove(i);
                    }
                    // The task keeps the id current at tap time; if another category is tapped
                    // before it finishes, its reply is discarded.
                    new indexRealisationParCategorie(ctx, list.get(position).getId()).execute();
                }
            }
        });
    }

    /**
     * If the user clicks on one of the categories, this is where the request is made to get the filtered projects
     */

    public class indexRealisationParCategorie extends AsyncTask<String, String, Boolean> {

        Context ctx;
        HttpURLConnection urlConnection = null;
        /**
         * Asks the server for eight projects per page; the category id is appended later, e.g. id
         * 3 gives Ip.adresse + "/projects?limit=8&category=3".
         */
        String urlString = Ip.adresse + "/projects?limit=8&category=";
        int id;
        // the reply, read off the main thread and put into the shared list on it
        JSONObject result;

        /**
         * Constructor of the asynctask
         * @param ctx
         * @param id
         */

        public indexRealisationParCategorie(Context ctx, int id) {
            this.ctx = ctx;
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The network call and JSON parsing run here, off the main thread; the parsed reply
            // waits in result for onPostExecute.
            result = getRealisations();
            return result != null;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // The reply of a category the user has since left is dropped. A null reply makes
            // fillList throw inside its try, so it returns false.
            if (id != idClicked) {
                return;
            }
            // The returned flag is ignored. The adapter is rebuilt even if parsing failed, and
            // then shows whatever the filter list already holds.
            fillList(result);
            // The new adapter wraps the application's filter list itself, not a copy of it, so
            // later additions show after a notify.
            rv = new RealisationAdapter(((ApplicationClass) ctx.getApplicationContext()).filter, ctx);
            rv.notifyDataSetChanged();
            if (nosprojet)
                NosProjetsActivity.realisations.setAdapter(rv);
            else
                HomeActivity.realisations.setAdapter(rv);
        }

        /**
         * Appends each project whose id is not already in the filter list. For example, with ids 5
         * and 7 present and a reply holding 7 and 9, only 9 is added, giving 5, 7, 9.
         */
        private Boolean fillList(JSONObject result) {
            try {
                JSONArray array = result.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {
                    RealisationObject re = new RealisationObject(array.getJSONObject(i));
                    boolean update = false;

                    for (int j = 0; j < ((ApplicationClass) ctx.getApplicationContext()).filter.size(); j++) {
                        if (((ApplicationClass) ctx.getApplicationContext()).filter.get(j).getIdProject() == re.getIdProject())
                            update = true;
                    }

                    if (update == false)
                        ((ApplicationClass) ctx.getApplicationContext()).filter.add(re);
                }
                // nextPage_url changes only when meta.pagination.links exists; without that object
                // it keeps its previous value and the category flag stays set.
                if (result.has("meta")) {
                    JSONObject meta = result.getJSONObject("meta");

                    if (meta.has("pagination")) {
                        JSONObject pagination = meta.getJSONObject("pagination");

                        if (pagination.has("links")) {
                            // With a next link present, the next request for this category follows
                            // it. Without one, paging ends and category mode is switched off on
                            // the host.
                            if (pagination.getJSONObject("links").has("next"))
                                nextPage_url = pagination.getJSONObject("links").getString("next");
                            else {
                                nextPage_url = "";
                                if (nosprojet)
                                    NosProjetsActivity.categories = false;
                                else
                                    HomeActivity.categories = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any missing key or bad value ends parsing here. Projects appended before the
                // error stay in the filter list.
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Nullable
        private JSONObject getRealisations() {
            try {
                String link;
                // With nextPage_url "X?page=2" and id 3, the request goes to
                // "X?page=2&category=3".
                if (nextPage_url.isEmpty()) {
                    link = urlString + String.valueOf(id);
                } else {
                    link = nextPage_url + "&category=" + String.valueOf(id);
                }
                URL url = new URL(link);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                InputStream stream = url.openStream();
                InputStreamReader is = new InputStreamReader(stream);
                BufferedReader br = new BufferedReader(is);
                String read;
                StringBuilder sb = new StringBuilder();
                // Lines are rejoined with newlines, which the JSON parser accepts as whitespace.
                while ((read = br.readLine()) != null) {
                    sb.append(read + "\n");
                }
                br.close();

                return new JSONObject(sb.toString());
            } catch (Exception e) {
                // A bad URL, a network error or a reply that is not a JSON object all end with
                // null.
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView Name;
        ImageView imageView;

        MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.cat_image_iv);
            // The tint is set once per holder, so recycled rows keep it without rebinding.
            imageView.setColorFilter(Color.parseColor("#4d191919"));
            Name = (TextView) view.findViewById(R.id.name_tv);
            ModifyFonts.SetRegularToTextViews(ctx, (TextView) view.findViewById(R.id.name_tv));
        }
    }
}
