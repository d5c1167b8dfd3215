/*
 * Lists the messages held by the hosting BaseMenuActivity, opens a dialog for the one the user
 * taps, and lets the user send a suggestion. setUp takes the activity's list, and the adapter
 * keeps that same list object, so refreshList changes it in place and tells the adapter. A tap on
 * a row posts a SelectMessageEvent on the default EventBus. onSelectMessage then posts a
 * ReadMessageEvent and opens the accept dialog for "Invitation" messages or the plain dialog for
 * any other. A NotificationEvent reloads the list from the activity. Every cast assumes the host
 * activity is a BaseMenuActivity.
 */
package com.quatetia.zonoa.Messages;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetia.zonoa.BaseMenuActivity;
import com.quatetia.zonoa.Database.Tables.Messages;
import com.quatetia.zonoa.EventFragment;
import com.quatetia.zonoa.MenuActivityStudent;
import com.quatetia.zonoa.R;
import com.quatetia.zonoa.Utils.CustomDialogs.EasyDialogInterface;
import com.quatetia.zonoa.Utils.TypeWriterFontView;
import com.quatetia.zonoa.services.NotificationService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessagesListFragment extends EventFragment {

    private RecyclerView messagesRecyclerView;
    /**
     * The same list object the adapter reads, so it must be changed in place, never reassigned, or
     * the adapter would go on showing the old list.
     */
    private ArrayList<Messages> mMessagesList;
    private TypeWriterFontView fragmentTitle;
    private ImageView backBtn;

    private TextView hintText;

    private ImageView suggestionBtn;

    /**
     * The last suggestion the user sent, kept so that reopening the suggest dialog starts with
     * that text; it is null until the first send.
     */
    private String mSuggestion;

    private MessagesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_messages_list, container, false);
        messagesRecyclerView = (RecyclerView) rootView.findViewById(R.id.messages_list);
        fragmentTitle = (TypeWriterFontView) rootView.findViewById(R.id.messages_list_title);
        backBtn = (ImageView) rootView.findViewById(R.id.messages_list_back);
        hintText = (TextView) rootView.findViewById(R.id.messages_list_hint);
        suggestionBtn = (ImageView) rootView.findViewById(R.id.message_list_suggestion);

        setUp();
        return rootView;
    }

    private void setUp(){

        fragmentTitle.setCharacterDelay(getActivity().getResources().getInteger(R.integer.typewriter_title));
        fragmentTitle.animateText("MESSAGES");

        // Throws ClassCastException if the fragment sits in any activity other than a
        // BaseMenuActivity.
        mMessagesList = ((BaseMenuActivity)getActivity()).getMessagesList();

        toggleHint();

        // The adapter keeps this exact reference, which is what lets refreshList update the rows
        // without making a new adapter.
        mAdapter = new MessagesAdapter(mMessagesList, getActivity());

        messagesRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager verticalLayoutmanager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messagesRecyclerView.setLayoutManager(verticalLayoutmanager);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtn.startAnimation(((BaseMenuActivity)getActivity()).getPopAnim());
                getActivity().onBackPressed();
            }
        });

        suggestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggestionBtn.startAnimation(((BaseMenuActivity) getActivity()).getPopAnim());
                // Opens the suggest dialog with "VALIDER" as its accept label; the cancel label is
                // fixed inside showSuggestDialog.
                showSuggestDialog("VALIDER");
            }
        });
    }

    private void showMessageDialog(Messages _message){
        // The accept label is empty and accept() does nothing, so the close button is the only
        // action; getDate receives the prefix string to show before the date.
        final MessageDialog messageDialog = MessageDialog.newInstance(
                _message.getType().getName(),
                _message.getContent(),
                _message.getDate("Reçu le : "),
                "",
                "FERMER");
        messageDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // do nothing
            }

            @Override
            public void deny() {
                messageDialog.getDialog().dismiss();
            }
        });
        messageDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showMessageAcceptDialog(final Messages _message){
        final MessageAcceptDialog messageAcceptDialog = MessageAcceptDialog.newInstance(
                _message.getType().getName(),
                _message.getContent(),
                _message.getDate("Reçu le : "),
                "ACCEPTER",
                "FERMER");
        messageAcceptDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // The invitation's extras go out as an AcceptInvitationEvent for a subscriber to
                // handle; the dialog closes right after, without waiting for a result.
                EventBus.getDefault().post(new MenuActivityStudent.AcceptInvitationEvent(_message.getExtras(), 1));
                messageAcceptDialog.dismiss();
            }

            @Override
            public void deny() {
                messageAcceptDialog.getDialog().dismiss();
            }
        });
        messageAcceptDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showSuggestDialog(String _acceptLabel){
        // Starts with the last sent text: the first time mSuggestion is null, and SuggestDialog
        // skips appending null, so the field opens empty.
        final SuggestDialog suggestDialog = SuggestDialog.newInstance(
                "",
                mSuggestion,
                _acceptLabel,
                "ANNULER"
        );
        suggestDialog.setInterface(new EasyDialogInterface() {
            @Override
            public void accept() {
                // The text is read before dismiss, and only when accepted, so cancelling leaves
                // the last sent suggestion unchanged.
                mSuggestion = suggestDialog.getSuggestion();
                EventBus.getDefault().post(new BaseMenuActivity.SendSuggestionEvent(mSuggestion));
                suggestDialog.getDialog().dismiss();
            }

            @Override
            public void deny() {
                suggestDialog.getDialog().dismiss();
            }
        });
        suggestDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Clears and refills the shared list instead of swapping it, then has every row rebound and
     * the hint updated for the new size.
     */
    private void refreshList(ArrayList<Messages> _list){
        mMessagesList.clear();
        mMessagesList.addAll(_list);
        mAdapter.notifyDataSetChanged();
        toggleHint();
    }

    private void toggleHint(){
        // With 0 messages the hint shows; with 1 or more it turns INVISIBLE, which hides it but
        // keeps its space in the layout.
        if(mMessagesList.size() == 0){
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void onSelectMessage(SelectMessageEvent _selectMessageEvent){
        // The read notice goes out before the dialog opens; the type check is an exact,
        // case-sensitive match on the type name, so any other name gets the plain dialog.
        EventBus.getDefault().post(new BaseMenuActivity.ReadMessageEvent(_selectMessageEvent.getMessage().getId()));
        if(_selectMessageEvent.getMessage().getType().getName().equals("Invitation")) {
            showMessageAcceptDialog(_selectMessageEvent.getMessage());
        } else {
            showMessageDialog(_selectMessageEvent.getMessage());
        }
    }

    @Subscribe
    public void onNewMessages(NotificationService.NotificationEvent _notifsEvent){
        // The event's content is not used; the method just re-reads the activity's current list
        // and refreshes.
        refreshList(((BaseMenuActivity)getActivity()).getMessagesList());
    }

    /**
     * Binds each message to a row showing its type name, its content and an unread badge; a tap is
     * reported over the EventBus and not handled here.
     */
    public static class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {
        private List<Messages> verticalList;
        public Animation popAnim;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView messageTitle;
            public TextView messageContent;
            public ImageView messageReadBadge;
            public RelativeLayout itemFrame;

            public MyViewHolder(View view) {
                super(view);
                messageTitle = (TextView) view.findViewById(R.id.list_item_message_title);
                messageContent = (TextView) view.findViewById(R.id.list_item_message_content);
                messageReadBadge = (ImageView) view.findViewById(R.id.list_item_message_badge);
                itemFrame = (RelativeLayout) view.findViewById(R.id.list_item_messages_frame);
            }
        }

        public MessagesAdapter(List<Messages> verticalList, Context _context) {
            this.verticalList = verticalList;
            // One Animation is loaded here and shared by all rows.
            popAnim = AnimationUtils.loadAnimation(_context, R.anim.anim_btn_click);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_messages, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return verticalList.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Messages message = verticalList.get(position);
            String title = message.getType().getName();
            holder.messageTitle.setText(title);
            holder.messageContent.setText(message.getContent());
            // Both branches set the badge because row views are reused; otherwise a recycled row
            // could keep the badge state of another message.
            if(message.isRead()){
                holder.messageReadBadge.setVisibility(View.GONE);
            }else {
                holder.messageReadBadge.setVisibility(View.VISIBLE);
            }

            holder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemFrame.startAnimation(popAnim);
                    // The badge is hidden at once on tap; on a later bind the row follows
                    // message.isRead() again.
                    holder.messageReadBadge.setVisibility(View.GONE);

                    EventBus.getDefault().post(new SelectMessageEvent(message));
                }
            });
        }
    }

    /**
     * Carries the tapped message from the adapter to onSelectMessage over the EventBus.
     */
    public static class SelectMessageEvent{
        private Messages mMessage;
        public SelectMessageEvent(Messages _message){
            mMessage = _message;
        }

        public Messages getMessage() {
            return mMessage;
        }
    }
}
