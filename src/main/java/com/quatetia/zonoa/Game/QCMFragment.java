/*
 * Runs the multiple-choice question screen of a game. The first question comes from the arguments,
 * and each later NextQuestionEvent from EventBus replaces it. Every time, updateUI shows the
 * question text, loads that question's choices through the hosting BaseGameActivity's DAOs,
 * shuffles them and installs a fresh ChoicesAdapter. Picking a choice posts a SelectedChoiceEvent
 * back over EventBus for other subscribers. Helpers that resolve a question's media to an asset
 * URL and show it in an ImageDialog also live here.
 */
package com.quatetia.zonoa.Game;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetia.zonoa.BaseGameActivity;
import com.quatetia.zonoa.Database.DatabaseInterface;
import com.quatetia.zonoa.Database.Tables.Choices;
import com.quatetia.zonoa.Database.Tables.Medias;
import com.quatetia.zonoa.Database.Tables.QuestionMedias;
import com.quatetia.zonoa.Database.Tables.Questions;
import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.FontView;
import com.quatetia.zonoa.Utils.TypeWriterFontView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QCMFragment extends EventFragment {

    /**
     * The question on screen; updateUI dereferences it, so the arguments or an event must set it
     * before the view is built.
     */
    private Questions mCurrentQuestion;
    private RecyclerView choicesList;
    private ImageView questionImage;
    private TypeWriterFontView questionContentTv;
    private FontView questionContentHolder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_game, container, false);

        choicesList = (RecyclerView)rootView.findViewById(R.id.game_choices_rv);
        questionContentTv = (TypeWriterFontView)rootView.findViewById(R.id.game_question_content);
        questionImage = (ImageView)rootView.findViewById(R.id.game_question_image);
        questionContentHolder = (FontView)rootView.findViewById(R.id.game_question_content_holder);

        // Set the delay between characters
        questionContentTv.setCharacterDelay(15L);
        // Compulsory to use bundle before all other tasks
        bundleInit();
        // Play standard tasks, like setting up click listeners
        setUp();
        // Ensure UI are up to date
        updateUI();


        return  rootView ;
    }


    /**
     * Reads the serialized Questions under first_question_key. Without it, mCurrentQuestion stays
     * null and the updateUI call in onCreateView throws.
     */
    private void bundleInit() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            if(bundle.containsKey("first_question_key")) {
                this.mCurrentQuestion = (Questions)bundle.getSerializable("first_question_key");
            }
        }
    }

    private void setUp() {

    }

    public void updateUI() {

        // Both views get the full text: the holder gets it at once, while the typewriter view
        // reveals it one character at a time with the 15 ms delay set in onCreateView.
        questionContentHolder.setText(mCurrentQuestion.getQuestion());
        questionContentTv.animateText(mCurrentQuestion.getQuestion());

        ArrayList<Choices> currentChoices =
                DatabaseInterface.choicesByQuestionId(
                        ((BaseGameActivity)getActivity()).getChoicesDao(),
                    mCurrentQuestion.getId());
        // Shuffling in place changes the choice order each time a question is shown; the ArrayList
        // from the query is modifiable, as shuffle requires.
        Collections.shuffle(currentChoices);

        // A new adapter per question also drops the previous question's checked button, since
        // lastCheckedRb lives in the adapter.
        ChoicesAdapter adapter = new ChoicesAdapter(currentChoices, getActivity());
        choicesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        choicesList.setAdapter(adapter);

    }

    /**
     * Returns the name of the first media linked to the current question, or an empty string when
     * none is linked. It fetches every linked media into a list, then takes the first entry's
     * name.
     */
    private String getImageName() {
        ArrayList<QuestionMedias> questionMedias =
                DatabaseInterface.questionMedias(((BaseGameActivity)getActivity()).getQuestionMediasDao(),
                        mCurrentQuestion.getId());
        String name = "";
        if(questionMedias.size() > 0) {
            ArrayList<Medias> mediasList = new ArrayList<>();
            for (QuestionMedias questionMedia : questionMedias) {
                Medias media = DatabaseInterface.mediaForId(((BaseGameActivity) getActivity()).getMediasDao(),
                        questionMedia.getMediaId());
                mediasList.add(media);
            }
            // For now, show the first media
            name = mediasList.get(0).getName();
        }
        return name;
    }

    public String getLocalImagePath(String _name) {

        String assetsPath = "file:///android_asset/";
        String fullName = _name + ".jpg";
        try {
            boolean isImageJpg =
                    Arrays.asList(getActivity().getResources().getAssets().list("")).
                  contains(fullName);

            if(!isImageJpg) {
                fullName = _name + ".PNG";
                boolean isImagePng =
                        Arrays.asList(getActivity().getResources().getAssets().list("")).
                                contains(fullName);
                if(!isImagePng) {
                    fullName =  "null";
                }
            }
        } catch (IOException _e) {
            _e.printStackTrace();
            fullName = "null";
        }

        return assetsPath.concat(fullName);

    }

    private void showImageDialog(String _imagepath) {
        FragmentManager manager = getFragmentManager();
        Fragment frag = manager.findFragmentByTag("image_fragment_tag");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commit();
        }
        ImageDialog imageDialog = ImageDialog.newInstance(_imagepath);
        // ImageDialog extends the framework DialogFragment, so it is shown through the activity's
        // framework FragmentManager rather than the support one.
        imageDialog.show(getActivity().getFragmentManager(), "image_fragment_tag");
    }


    /**
     * EventBus calls this when a NextQuestionEvent is posted while this fragment is registered; it
     * swaps in the new question and rebuilds text and choices.
     */
    @Subscribe
    public void onNewQuestion(BaseGameActivity.NextQuestionEvent _nextQuestionEvent) {
        this.mCurrentQuestion = _nextQuestionEvent.getQuestion();
        updateUI();
    }


    public static class ChoicesAdapter extends RecyclerView.Adapter<ChoicesAdapter.MyViewHolder> {

        private List<Choices> verticalList;
        /*
         My best and only provider to be able to get the pop animation
          */
        private Context mContext;
        /**
         * The radio button whose listener ran last; it is the one unchecked when another row gets
         * checked, which makes all rows act as one radio group.
         */
        private RadioButton lastCheckedRb = null;

        public ChoicesAdapter(List<Choices> verticalList, Context _context) {
            this.verticalList = verticalList;
            this.mContext = _context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choices, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Choices choice = verticalList.get(position);
            holder.choiceContent.setText(choice.getContent());
            holder.choiceFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row clicks the radio button, so both paths go
                    // through the listener below; the pop animation needs mContext to be a
                    // BaseGameActivity.
                    holder.choiceRb.performClick();
                    holder.choiceFrame.startAnimation(((BaseGameActivity)mContext).getPopAnim());

                }
            });

            // Worked case: with row A checked, checking B first unchecks A. A's own listener then
            // runs, unchecks A again with no change, and posts nothing since A is off. Back in B's
            // listener, lastCheckedRb becomes B and one SelectedChoiceEvent is posted for B.
            holder.choiceRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uncheck the previous radio button to act like a radio group
                    if(lastCheckedRb != null)
                        lastCheckedRb.setChecked(false);

                    lastCheckedRb = holder.choiceRb;
                    if(holder.choiceRb.isChecked())
                        EventBus.getDefault().post(new BaseGameActivity.SelectedChoiceEvent(choice));
                }
            });

        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {


            public TextView choiceContent;
            public RelativeLayout choiceFrame;
            public RadioButton choiceRb;

            public MyViewHolder(View view) {
                super(view);
                choiceContent = (TextView) view.findViewById(R.id.list_item_choices_tv);
                choiceFrame = (RelativeLayout)view.findViewById(R.id.list_item_choice_frame);
                choiceRb = (RadioButton)view.findViewById(R.id.list_item_choice_rb);
            }
        }
    }
}
