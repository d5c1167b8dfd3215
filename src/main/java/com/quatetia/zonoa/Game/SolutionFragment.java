/*
 * Answer review screen. It steps through the played questions one at a time, listing each
 * question's choices with the correct ones in green and the player's wrong pick in red. The
 * arguments supply two parallel lists, player choices and questions, that share one index,
 * mCurrentQuestionIx. That index starts at -1, and every updateUI call first advances it, then
 * loads that question's choices from the database through the hosting BaseGameActivity's DAO. The
 * next button advances to the following question. At the last question it instead opens a dialog
 * offering to restart the review or leave. The summary button asks the activity, through EventBus,
 * for the current question's summary.
 */
package com.quatetia.zonoa.Game;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetia.zonoa.BaseGameActivity;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.QuestionMedias;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.ConfirmDialog;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SolutionFragment extends Fragment {
    private RecyclerView choicesList;
    private TextView questionContentTv;
    private ArrayList<Choices> mPlayerChoices;
    private Animation popAnim;
    /**
     * Index shared by mPlayerChoices and mQuestionsList. It is -1 only until the first updateUI
     * call.
     */
    private int mCurrentQuestionIx;
    private ArrayList<Questions> mQuestionsList;
    private ConfirmDialog mQuitDialog;
    private ImageView backBtn, summaryBtn, nextBtn;
    private ImageView questionImage;
    public SolutionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_solution, container, false);
        choicesList = (RecyclerView)rootView.findViewById(R.id.solutions_choices_rv);
        questionContentTv = (TextView)rootView.findViewById(R.id.solution_question_content);
        backBtn = (ImageView)rootView.findViewById(R.id.solution_back);
        summaryBtn = (ImageView)rootView.findViewById(R.id.solution_summary);
        nextBtn = (ImageView)rootView.findViewById(R.id.solution_next);
        questionImage = (ImageView) rootView.findViewById(R.id.solution_question_image);

        popAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_click);

        // Set to -1 because updateUI increments before reading, so the first call shows question
        // 0.
        mCurrentQuestionIx = -1;

        bundleInit();
        setup();
        updateUI();

        return rootView;
    }

    private void bundleInit(){
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Only the choices key is checked. The questions list is read from its own key without
            // a check, so it is null if that key is absent.
            if(bundle.containsKey("player_choices_list_key")){
                mPlayerChoices = (ArrayList<Choices>) bundle.getSerializable("player_choices_list_key");
                mQuestionsList = (ArrayList<Questions>) bundle.getSerializable("questions_list_key");
            }
        }
    }

    private void setup(){

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextBtn.startAnimation(popAnim);
                // At the last index the dialog opens instead of advancing, which keeps the index
                // inside the lists. For example, with 5 answers, a tap at index 4 opens the
                // dialog.
                if(mCurrentQuestionIx == mPlayerChoices.size()-1){
                    showQuitDialog();
                } else {
                    updateUI();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling, with no pop animation.
                getActivity().onBackPressed();
            }
        });

        summaryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryBtn.startAnimation(popAnim);
                // A question without a summary has summary id 0. In that case the button only
                // animates and no event is posted.
                int summaryId = getCurrentQuestion().getSummaryId();
                if(summaryId != 0){
                    EventBus.getDefault().post(new BaseGameActivity.RequestSummaryEvent(summaryId));
                }
            }
        });
    }

    /**
     * Advances the index, then builds a new adapter from the current question's choices and the
     * player's choice at the same index. The cast means the host activity must be a
     * BaseGameActivity. Because the method is public, any outside call also moves to the next
     * question.
     */
    public void updateUI() {
        mCurrentQuestionIx++;
        SolutionChoicesAdapter adapter = new SolutionChoicesAdapter(DatabaseInterface.choicesByQuestionId(((BaseGameActivity)getActivity()).getChoicesDao(), getCurrentQuestion().getId()), mPlayerChoices.get(mCurrentQuestionIx), getActivity());
        choicesList.setAdapter(adapter);
        // A new layout manager is set on every call, along with the new adapter.
        choicesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        questionContentTv.setText(getCurrentQuestion().getQuestion());
    }

    /**
     * A static nested class, so it gets its choices, the player's choice and a Context only
     * through the constructor, not from the fragment.
     */
    public static class SolutionChoicesAdapter extends RecyclerView.Adapter<SolutionChoicesAdapter.MyViewHolder> {

        private List<Choices> verticalList;
        private Context mContext;
        private Choices mPlayerChoice;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView choiceContent;
            public CardView choiceFrame;
            public ImageView choiceIcon;
            public MyViewHolder(View view) {
                super(view);
                choiceContent = (TextView) view.findViewById(R.id.list_item_solution_choices_tv);
                choiceFrame = (CardView) view.findViewById(R.id.list_item_solution_choice_frame);
                choiceIcon = (ImageView) view.findViewById(R.id.list_item_solution_icon);
            }
        }


        public SolutionChoicesAdapter(List<Choices> verticalList, Choices _playerChoice, Context _context) {
            this.verticalList = verticalList;
            mContext = _context;
            mPlayerChoice = _playerChoice;
        }

        @Override
        public SolutionChoicesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_solution_choices, parent, false);

            return new SolutionChoicesAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final SolutionChoicesAdapter.MyViewHolder holder, int position) {
            final Choices choice = verticalList.get(position);
            holder.choiceContent.setText(choice.getContent());
            // A choice whose value is 1 gets the true icon. Any other value gets the false icon.
            if(choice.getValue() == 1){
                holder.choiceIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_true));
            } else {
                holder.choiceIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_false));
            }
            // The correct-choice branch is checked first, so a player pick that is correct shows
            // green. Only a wrong choice whose id equals the player's choice id gets red.
            if(choice.getValue() == 1){
                holder.choiceFrame.setCardBackgroundColor(mContext.getResources().getColor(R.color.green));
                holder.choiceContent.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if(choice.getId() == mPlayerChoice.getId()){
                holder.choiceFrame.setCardBackgroundColor(mContext.getResources().getColor(R.color.red));
                holder.choiceContent.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // Tapping any row shows a long toast explaining what the colours mean.
            holder.choiceFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "VERT : Bonne(s) réponse(s)\nJAUNE : Mauvaise(s) réponse(s)\nROUGE : Réponse faussée", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }
    }

    public Questions getCurrentQuestion(){
        // Throws IndexOutOfBoundsException while the index is -1, or when it is past the end of
        // the questions list.
        return mQuestionsList.get(mCurrentQuestionIx);
    }

    private void showQuitDialog() {
        // dismiss a dialog that is still displayed before showing a new one
        if( mQuitDialog != null && mQuitDialog.isVisible())
            mQuitDialog.dismiss();

        // Accept restarts the review at question 0. Deny closes the dialog and leaves the screen
        // through back handling.
        mQuitDialog = ConfirmDialog.newInstance("Info", "Revoir la correction?", "Oui", "Quitter");
        mQuitDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {

                // Reset to -1 so that updateUI's increment lands on question 0.
                mCurrentQuestionIx = -1;
                updateUI();
                mQuitDialog.getDialog().dismiss();
            }

            @Override
            public void deny() {
                mQuitDialog.getDialog().dismiss();
                getActivity().onBackPressed();
            }

        });
        mQuitDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Looks up the media linked to the current question and fetches the Medias row for each link
     * in order. It returns the first one's name, or an empty string when no media is linked.
     */
    private String getImageName(){
        ArrayList<QuestionMedias> questionMedias = DatabaseInterface.questionMedias(((BaseGameActivity)getActivity()).getQuestionMediasDao(), getCurrentQuestion().getId());
        if(questionMedias.size() > 0){
            ArrayList<Medias> mediasList = new ArrayList<>();
            for (QuestionMedias questionMedia: questionMedias){
                mediasList.add(DatabaseInterface.mediaForId(((BaseGameActivity)getActivity()).getMediasDao(), questionMedia.getMediaId()));
            }
            return mediasList.get(0).getName();
        } else {
            return "";
        }
    }

    public String getLocalImagePath(String _name){
        String imageName = _name.concat(".jpg");
        String assetsPath;

        assetsPath = "file:///android_asset/";
        try {
            // list("") returns only the entries at the root of the assets folder, so images in
            // subfolders are not matched.
            String[] fileList = getActivity().getResources().getAssets().list("");
            List<String> arrayList = Arrays.asList(fileList);
            boolean result = arrayList.contains(imageName);
            if(!result){
                imageName = _name.concat(".PNG");
                result = arrayList.contains(imageName);
                if(!result){
                    imageName = "null";
                }
            }

        } catch (IOException _e) {
            _e.printStackTrace();
            imageName = "null";
        }
        return assetsPath.concat(imageName);
    }
}
