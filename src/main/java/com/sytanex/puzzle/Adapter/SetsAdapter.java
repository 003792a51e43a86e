/*
 * Lists puzzle questions as image cards and marks those the current player has already finished.
 * Each bind hides the mark, tags the check view with its question, queues a POST to the
 * completed-check endpoint on the adapter's one Volley queue, and loads the question image with
 * Picasso. The reply shows the mark only if the tag still holds that same question. Taps reach the
 * caller through OnItemClickListener, handed to each holder when it is created.
 */
package com.sytanex.puzzle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sytanex.puzzle.Model.Question;
import com.sytanex.puzzle.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetsAdapter extends RecyclerView.Adapter<SetsAdapter.SetHolder> {

    private Context context;
    private ArrayList<Question> questions;
    /**
     * Created in the constructor and shared by every holder; onDetachedFromRecyclerView stops it
     * and nothing here starts it again.
     */
    private RequestQueue requestQueue;

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Call this before the list lays out rows: each holder keeps the listener it was given in
     * onCreateViewHolder, so holders made earlier keep the old one, or null.
     */
    public void setOnItemClickListener (OnItemClickListener listener) {
        mListener = listener;
    }


    public SetsAdapter(Context c, ArrayList<Question> q){

        this.context = c;
        this.questions = q;
        this.requestQueue = Volley.newRequestQueue(c);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the queue so checks still pending for a detached list are no longer processed; if
        // the same adapter is attached again, new checks stay queued but unsent.
        requestQueue.stop();
    }


    @Override
    public SetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_set_layout, parent ,false);
        return new SetHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(SetHolder holder, int position) {

        Question question = questions.get(position);

        holder.setDetails(question);

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class SetHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private ImageView checked;
        private CardView card;

        public SetHolder(View v, final OnItemClickListener listener){
            super(v);

            image = v.findViewById(R.id.question_image_single);
            checked = v.findViewById(R.id.completed);
            card = v.findViewById(R.id.single_card_view);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // NO_POSITION means the row was removed or a data change is not laid out
                        // yet, so the tap is dropped.
                        int position = getAdapterPosition();
                        if(position != RecyclerView.NO_POSITION){
                            listener.onItemClick(position);
                        }
                    }
                }
            });

        }

        public void setDetails(final Question question){

            // A recycled card first drops the mark of the question it showed before.
            checked.setVisibility(View.GONE);
            // The tag holds the question by identity for the reply handler: if this card is
            // rebound from question A to B before A's reply arrives, the tag is B and A's answer
            // is ignored.
            checked.setTag(question);

            String url = context.getResources().getString(R.string.domain_name)+"/api/questions/completed/check";

            // Ask the server whether this player already completed the question
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {


                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        // Only the exact value "completed" marks the card, and only while it still
                        // shows this question. Any other value leaves it unchanged, and a missing
                        // key throws JSONException, which is only logged.
                        if(checked.getTag() == question && jsonObject.getString("success").equals("completed")){


                            card.setFocusable(false);
                            card.setClickable(false);

                            checked.setVisibility(View.VISIBLE);


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error or timeout the mark stays hidden, so the card looks not
                    // completed.
                    error.printStackTrace();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the form body, so the player id is read
                    // from the private "userId" preferences when the request is sent, not at bind
                    // time.
                    Map<String,String> param = new HashMap<>();
                    param.put("player_id", context.getSharedPreferences("userId",Context.MODE_PRIVATE).getString("userId",""));
                    param.put("question_id",question.getQuestionId());

                    return param;
                }
            };

            // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each bind queues a fresh request, so scrolling a question back into view asks the
            // server again.
            requestQueue.add(request);


            // Only the file name comes from the model; the full address is the domain resource
            // plus /uploads/questions/.
            String imageUrl = context.getResources().getString(R.string.domain_name) + "/uploads/questions/" + question.getQuestionImageUrl();


            Picasso.get().load(imageUrl).fit().centerInside().into(image);

        }


    }

}
