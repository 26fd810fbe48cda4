/*
 * Asks the user to confirm logging out in a dialog without a title. Choosing yes restarts at
 * SplashScreen with a "logOut" extra set to true; either button then closes the dialog.
 */
package com.talvenix.guertz.tla.project.project.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Login.SplashScreen;

public class logoutDialog extends Dialog implements View.OnClickListener {

    TextView yes;
    TextView no;
    TextView question;
    TextView title;
    Context ctx;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the platform
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);

        yes=(TextView)findViewById(R.id.yes);
        no=(TextView)findViewById(R.id.no);
        title=(TextView)findViewById(R.id.title);
        question=(TextView)findViewById(R.id.question);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }


    public logoutDialog(Context context) {
        super(context);
       this.ctx=context;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes:
                Intent i = new Intent(ctx, SplashScreen.class);
                i.putExtra("logOut", true);
                // NEW_TASK lets ctx start the activity even when it is not an Activity, and
                // CLEAR_TOP closes activities stacked above an existing SplashScreen.
                i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);

            default:
                break;
        }
        dismiss();
    }
}
