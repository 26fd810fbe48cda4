/*
 * Shows one article fetched from the server by id. onCreate reads the stored token and the "id"
 * extra, starts an indexArticle task, then binds the views. The task runs a GET in the background,
 * parses the reply's "data" object into the shared article field, and on the UI thread fills the
 * title, body, date, categories, author and first image, and wires the share button. Both the back
 * button and system back leave through PageStarter.finish, and onDestroy cancels the task and
 * closes its dialog.
 */
package com.talvenix.guertz.tla.project.project.Articles;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.ManualUI;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ArticleActivity extends AppCompatActivity implements View.OnClickListener{

    TextView body, title, auteur, date, barTitle, back, categorie;
    String token;
    ArticleDetailObject article;
    int  idArticle;
    ImageView image;
    // the article's load, ended with the screen
    private indexArticle load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_details);

        // With no stored token this is null, and the request URL then carries the text
        // "token=null".
        token = getSharedPreferences("UserInfo", MODE_PRIVATE).getString("token", null);
        // A missing "id" extra gives 0, which is still sent as /article/0.
        idArticle = getIntent().getIntExtra("id", 0);

        // The task must be built after token and idArticle are read, because its URL is set when
        // it is constructed. The view fields below are assigned later but are still ready in time:
        // onPostExecute is posted to the main thread, which runs it only after onCreate returns.
        load = new indexArticle(this);
        load.execute();

        barTitle = ((TextView) findViewById(R.id.titlepage_tv));
        title = ((TextView) findViewById(R.id.title_tv));
        date = ((TextView) findViewById(R.id.date_tv));
        body = ((TextView) findViewById(R.id.body_tv));
        categorie = ((TextView) findViewById(R.id.categorie_tv));
        back = ((TextView) findViewById(R.id.back_ib));
        auteur = ((TextView) findViewById(R.id.auteur_tv));
        image = ((ImageView) findViewById(R.id.article_iv));
        ImageView ivOverlay = ((ImageView) findViewById(R.id.overlay_iv));
        ivOverlay.setVisibility(View.VISIBLE);
        ManualUI ui = new ManualUI(this);

        // A second overlay image at 10% opacity is laid over the top region, sized through
        // ManualUI from 375 by 200, and added to the same parent as overlay_iv.
        ImageView temp = new ImageView(this);
        temp.setAlpha(0.1f);
        temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
        temp.setImageDrawable(getResources().getDrawable(R.drawable.overlay));
        ui.setPosition(temp, 0, 0, ui.rw(375), ui.rh(200));
        ((ViewGroup) ivOverlay.getParent()).addView(temp);

        ModifyFonts.SetBoldToTextViews(this, ((TextView) findViewById(R.id.categorie_tv)));
        ModifyFonts.SetRegularToTextViews(this, ((TextView) findViewById(R.id.title_tv)), ((TextView) findViewById(R.id.auteur_tv)), ((TextView) findViewById(R.id.date_tv)), ((TextView) findViewById(R.id.body_tv)));
        back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ib:
                PageStarter.finish(this);
                break;
        }
    }


    private class indexArticle extends AsyncTask<String, String, Boolean> {

        /**
         * Built once per task as Ip.adresse + "/article/" + id + "?token=" + token, for example id
         * 12 gives ".../article/12?token=...".
         */
        String urlString = Ip.adresse + "/article/" + String.valueOf(idArticle) + "?token=" + token;
        HttpURLConnection urlConnection = null;
        private ProgressDialog dialog;
        Context ctx;

        indexArticle(ArticleActivity act) {
            dialog = new ProgressDialog(act);
            this.ctx = act;
        }

        /**
         * Runs on the UI thread inside execute(), so the dialog appears during onCreate.
         */
        protected void onPreExecute() {
            dialog.setMessage("Loading ...");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {
            // getArticle returns null on any failure; fillList then fails inside its try and
            // returns false.
            return fillList(getArticle());
        }


        protected void onPostExecute(Boolean success) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The article is shown when parsing succeeded or when an article object is already
            // set; otherwise only a toast appears.
            if (success || (!success && article != null)){
                if(article.getImages() != null && article.getImages().size() > 0)
                    Picasso.with(ctx)
                            .load(article.getImages().get(0))
                            .into(image);
                barTitle.setText(article.getTitre());
                title.setText(article.getTitre());
                ManualUI.adjustFontSizeToFitWidth(title);
                body.setText(article.getBody());
                // date[0] is the created_at text before its first space; prettyDate then rewrites
                // it in the MMM_DD_YYYY form.
                date.setText(article.getDate()[0]);
                date.setText(ManualUI.prettyDate(date.getText().toString(), true, ManualUI.MMM_DD_YYYY));
                categorie.setText(article.getCategories());
                auteur.setText("Par " + article.getAuteur());

                ((ImageView) findViewById(R.id.share_ib)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Partager ce projet..."));
                    }
                });

            } else {
               Toast.makeText(ctx, "Mistakes were made", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A null result or a missing key throws inside the try, so false is returned and article
         * keeps its previous value.
         */
        private Boolean fillList(JSONObject result){
            try{
                JSONObject data = result.getJSONObject("data");
                article = new ArticleDetailObject(data);
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Nullable
        private JSONObject getArticle(){
            BufferedReader br = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                br = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line+"\n");
                }
                br.close();
                return new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // The reply comes through url.openStream(): the connection opened first is only
                // released here, with a reader that a failed read left open.
                if (urlConnection != null) urlConnection.disconnect();
                try { if (br != null) br.close(); } catch (Exception e) { }
            }
        }

    }

    @Override
    public void onBackPressed() {
        PageStarter.finish(this);
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes (rotation, leaving) closes its dialog and
        // touches no view of this screen; a new screen starts its own load.
        load.cancel(true);
        load.dialog.dismiss();
        super.onDestroy();
    }
}
