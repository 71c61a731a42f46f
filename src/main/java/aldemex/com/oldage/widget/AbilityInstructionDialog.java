/*
 * Shows a dialog listing four rows, each pairing a level name with its score taken from the two
 * string arrays handed to the constructor. onCreate sets the layout, then initView binds the eight
 * text views, sizes the window and wires the close button, and only then does initData fill the
 * rows; that order matters because setData writes into views that initView looks up. Both arrays
 * must hold at least four entries, or filling the rows throws.
 */
package aldemex.com.oldage.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import aldemex.com.oldage.R;

public class AbilityInstructionDialog extends Dialog {

    private TextView mInstruction1, mInstruction2, mInstruction3, mInstruction4;
    private TextView mScore1, mScore2, mScore3, mScore4;
    /**
     * Read by index 0 to 3 in initData, one entry per row; the constructor keeps the caller's
     * array reference.
     */
    private String[] mLevelName;
    private String[] mLevelScore;

    public AbilityInstructionDialog(@NonNull Context context, String[] levelName, String[] levelScore) {
        super(context);
        this.mLevelName = levelName;
        this.mLevelScore = levelScore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ability_instruction);
        initView();
        initData();
    }

    private void initView() {
        mInstruction1 = (TextView) findViewById(R.id.instruction1);
        mScore1 = (TextView) findViewById(R.id.score1);

        mInstruction2 = (TextView) findViewById(R.id.instruction2);
        mScore2 = (TextView) findViewById(R.id.score2);

        mInstruction3 = (TextView) findViewById(R.id.instruction3);
        mScore3 = (TextView) findViewById(R.id.score3);

        mInstruction4 = (TextView) findViewById(R.id.instruction4);
        mScore4 = (TextView) findViewById(R.id.score4);

        // getWindow can be null, in which case the width step is skipped and the layout keeps its
        // own size.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            Display d = window.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            d.getSize(size);
            // Width is 80% of the display width in pixels, truncated; for example 1080 px gives
            // 864.
            params.width = (int) (size.x * 0.8);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbilityInstructionDialog.this.dismiss();
            }
        });
    }

    /**
     * Row n takes entry n of both arrays, so the arrays must line up by position.
     */
    private void initData() {
        setData(mInstruction1, mScore1, 0);
        setData(mInstruction2, mScore2, 1);
        setData(mInstruction3, mScore3, 2);
        setData(mInstruction4, mScore4, 3);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if either array is shorter than position + 1.
     */
    private void setData(TextView instruction, TextView score, int position) {
        instruction.setText(mLevelName[position]);
        score.setText(mLevelScore[position]);
    }

}
