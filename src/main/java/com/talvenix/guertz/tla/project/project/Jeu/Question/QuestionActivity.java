/*
 * Multiple-choice screen. The question text, the game, an id and a list of choices arrive as
 * intent extras, and the first four choices label four buttons. Tapping a button starts a
 * SubmitQuestionChoix request with the matching choice, the id and the game. What follows the
 * submission is left to that request.
 */
package com.talvenix.guertz.tla.project.project.Jeu.Question;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.ReponseObject;
import com.talvenix.guertz.tla.project.project.Requests.SubmitQuestionChoix;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;

import java.util.ArrayList;

public class QuestionActivity extends Activity implements View.OnClickListener {

    String question;
    JeuObject jeu;
    Button reponse1,reponse2,reponse3,reponse4;
    ArrayList<ReponseObject> reponseObjects;
    TextView question_tv;
    int id;
    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        question = getIntent().getStringExtra("question");
        jeu = (JeuObject) getIntent().getSerializableExtra("jeu");
        // id defaults to 0 when the extra is absent.
        id = getIntent().getIntExtra("id",0);
        // The "choix" extra must hold at least four ReponseObject entries. With fewer, the get
        // calls below throw IndexOutOfBoundsException, and entries past the fourth are never
        // shown.
        reponseObjects = (ArrayList<ReponseObject>)getIntent().getSerializableExtra("choix");

        question_tv = (TextView) findViewById(R.id.question_tv);
        reponse1 = (Button) findViewById(R.id.rep1_btn);
        reponse2 = (Button) findViewById(R.id.rep2_btn);
        reponse3 = (Button) findViewById(R.id.rep3_btn);
        reponse4 = (Button) findViewById(R.id.rep4_btn);

        reponse1.setOnClickListener(this);
        reponse2.setOnClickListener(this);
        reponse3.setOnClickListener(this);
        reponse4.setOnClickListener(this);
        question_tv.setText(question);
        // Label order must match the indexes used in onClick, so each button sends the choice
        // whose statement it shows.
        reponse1.setText(reponseObjects.get(0).getStatement());
        reponse2.setText(reponseObjects.get(1).getStatement());
        reponse3.setText(reponseObjects.get(2).getStatement());
        reponse4.setText(reponseObjects.get(3).getStatement());
        ModifyFonts.SetLightToTextViews(this,(TextView)findViewById(R.id.question_tv));
        ModifyFonts.SetRegularToButton(this,reponse1,reponse2,reponse3,reponse4);
    }

    /**
     * rep1_btn sends element 0 and rep4_btn sends element 3. Each tap builds and executes a new
     * request.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rep1_btn:
                new SubmitQuestionChoix(this,reponseObjects.get(0),id,jeu).execute();
                break;
            case R.id.rep2_btn:
                new SubmitQuestionChoix(this,reponseObjects.get(1),id,jeu).execute();
                break;
            case R.id.rep3_btn:
                new SubmitQuestionChoix(this,reponseObjects.get(2),id,jeu).execute();
                break;
            case R.id.rep4_btn:
                new SubmitQuestionChoix(this,reponseObjects.get(3),id,jeu).execute();
                break;
        }
    }

}
