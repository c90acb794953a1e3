/*
 * Checks with Robolectric that KnowledgeWindListAdapter sets picture visibility again for each
 * question when a row view is reused. A row built for a question with an empty picture field is
 * handed back as convertView for a question with pictures, and every image view must then show or
 * hide to match the new question.
 */
package com.brivatec.zsdada.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WindRulesTest {

    /**
     * Only the topic and the question pictures are set; the answer picture stays unset unless the
     * caller sets it.
     */
    private static ZDFightQuestionBodyModel question(String topicpicture) {
        ZDFightQuestionBodyModel model = new ZDFightQuestionBodyModel();
        model.setTopic("问");
        model.setTopicpicture(topicpicture);
        return model;
    }

    /** A row reused from a question without pictures shows the question and answer pictures of the next one. */
    @Test
    public void reusedRowShowsThePicturesOfItsQuestion() {
        ArrayList<ZDFightQuestionBodyModel> list = new ArrayList<>();
        list.add(question(""));
        // Two URLs joined by "//??//"; the assertions below expect exactly two question images
        // from this string, so the third image view must stay hidden.
        list.add(question("http://img/a-1//??//http://img/b"));
        list.get(1).setAnswerpicture("http://img/c");
        KnowledgeWindListAdapter adapter = new KnowledgeWindListAdapter(list, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(R.id.wind_question_image_1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.wind_answer_image_1).getVisibility());
        // Passing the first row back as convertView is the reuse under test: views hidden for
        // question 0 must be made visible again, not left GONE.
        row = adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.wind_answer_image_1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.wind_answer_image_2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.wind_question_image_1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.wind_question_image_2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.wind_question_image_3).getVisibility());
    }
}
