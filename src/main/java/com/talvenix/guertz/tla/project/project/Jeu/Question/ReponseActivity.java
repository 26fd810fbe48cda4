/*
 * Free-text answer screen. It shows the statement of the TypeObject passed as the "question"
 * extra. When the send area is tapped with non-empty text, it submits the typed answer, the game
 * and that type through SubmitReponseCourte.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Question;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Requests.SubmitReponseCourte;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

public class ReponseActivity extends AppCompatActivity{

    JeuObject jeu ;
    EditText reponse;
    RelativeLayout send;
    TextView question;
    TypeObject type;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reponse);
        type = (TypeObject) getIntent().getSerializableExtra("question");
        jeu = (JeuObject) getIntent().getSerializableExtra("jeu");
        // Fonts are applied by looking the views up directly; these lookups return the same views
        // that are assigned to the fields just after.
        ModifyFonts.SetLightToTextViews(this,(TextView)findViewById(R.id.question_tv));
        ModifyFonts.SetRegularToEditText(this,(EditText)findViewById(R.id.reponse_et));
        send = (RelativeLayout)findViewById(R.id.send_iv);
        reponse = (EditText) findViewById(R.id.reponse_et);
        question = (TextView)findViewById(R.id.question_tv);
        // type must be present in the intent; without it this line throws before the send listener
        // is set.
        question.setText(type.getStatement());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only a completely empty field is rejected; whitespace-only text passes and is
                // sent untrimmed.
                if(reponse.length() > 0){
                    new SubmitReponseCourte(ReponseActivity.this,jeu,type,reponse.getText().toString()).execute();
                }

            }
        });
    }
}
