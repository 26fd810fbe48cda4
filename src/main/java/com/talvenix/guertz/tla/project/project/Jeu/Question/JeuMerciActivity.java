/*
 * Thank-you screen shown after a game answer. Its intent extras are read once in onCreate. When
 * "long" is true, the message becomes a notice about approval. When "back" is true, the screen
 * also keeps "repondu" and "rep", so the done button can pass them on to GameHomePage together
 * with the game. The back key goes to HomeActivity rather than to the previous screen.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
import com.talvenix.guertz.tla.project.project.Jeu.GameHomePage;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

public class JeuMerciActivity extends AppCompatActivity implements View.OnClickListener{

    TextView text ;
    boolean reponselong , repondu , retourGame;
    String reponse;
    JeuObject jeu;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jeu_merci);
        text = (TextView) findViewById(R.id.textView2);

        reponselong = getIntent().getBooleanExtra("long",false);
        retourGame = getIntent().getBooleanExtra("back",false);
        jeu = (JeuObject)getIntent().getSerializableExtra("jeu");
        // repondu and reponse are read only when back is true; otherwise they stay false and null.
        // onClick uses them only under the same flag.
        if(retourGame){
            repondu = getIntent().getBooleanExtra("repondu",false);
            reponse = getIntent().getStringExtra("rep");
        }
        done = (Button)findViewById(R.id.doneButton);

        done.setOnClickListener(this);
        if(reponselong) {
            text.setText("Vous recevrez une notification suite à l'approbation de votre réponse");
            // The larger text size applies only to the long-answer notice; otherwise the layout's
            // own text and size stay.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        }
    }
    public void onBackPressed() {
            PageStarter.startActivityBack(this,HomeActivity.class);
    }
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.doneButton:
                // When back is false, the done button does nothing.
                if(retourGame) {
                    final Intent intent = new Intent(this, GameHomePage.class);
                    intent.putExtra("repondu", repondu);
                    intent.putExtra("rep", reponse);
                    intent.putExtra("jeu", jeu);
                    // back is passed on as true, since this branch runs only when it is true.
                    intent.putExtra("back",retourGame);
                    PageStarter.startActivityEnter(this, intent);
                }
                break;
        }
    }
}
