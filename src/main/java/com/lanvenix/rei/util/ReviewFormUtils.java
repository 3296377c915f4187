package com.lanvenix.rei.util;

import com.valrivio.mobile.model.reviews.ReviewField;
import com.valrivio.mobile.model.reviews.ReviewForm;
import com.valrivio.mobile.model.reviews.ReviewGroup;
import com.lanvenix.rei.model.product.reviews.TagReviewQuestion;

import java.util.ArrayList;
import java.util.Map;

/**
 * Splits a review form's fields into ordinary fields and tag questions.
 */
public class ReviewFormUtils {

    /**
     * A tag answer id such as "tagid_abc/x" belongs to group "abc".
     */
    private static String tagIdPrefix = "tagid_";

    /**
     * This method will take in the form, remove all fields which have an explicit order value within this class,
     * and preserve the order of all other fields
     *
     * @param reviewForm - The incoming form retrieved from the api.
     * @return - A list of all ReviewField instances which are not handled explicitly.
     */
    public static ArrayList<ReviewField> getNonTagReviewFields(ReviewForm reviewForm){

        // Grab a reference to the entire list of fields.
        Map<String, ReviewField> allFields = reviewForm.getData().getFields();
        ArrayList<ReviewField> nonTagFields = new ArrayList<>();

        //
        // Remove fields that have a known order.
        //
        allFields.remove("rating");
        allFields.remove("title");
        allFields.remove("reviewtext");
        allFields.remove("userlocation");
        allFields.remove("useremail");
        allFields.remove("isrecommended");
        allFields.remove("netpromoterscore");
        allFields.remove("netpromotercomment");
        allFields.remove("netpromoterexpanded");
        allFields.remove("agreedtotermsandconditions");

        //
        // Skip all fields which aren't for product reviews, keeping the order of the rest.
        //
        ReviewField field;
        // Follows the form's field order. Fields removed above come back null and are skipped.
        for (String fieldId : reviewForm.getData().getOrderedFields()){
            field = allFields.get(fieldId);

            if(fieldId.equals("isratingsonly"))                     continue;
            if(fieldId.contains("photo"))                           continue;
            if(fieldId.contains("video"))                           continue;
            if(fieldId.contains("userlocationgeocode"))             continue;
            if(fieldId.contains("usernickname"))                    continue;
            // "tag_" ids are skipped, but "tagid_" ids pass through because they do not start with
            // "tag_". buildTagReviewQuestions then turns those into answer options.
            if(fieldId.startsWith("tag_"))                          continue;
            if(field == null)                                       continue;

            nonTagFields.add(field);
        }

        return nonTagFields;
    }

    /**
     * Builds one question per tag group, in order of first appearance. The first field of a group
     * sets its required flag, and fields without the "tagid_" prefix are ignored.
     */
    public static ArrayList<TagReviewQuestion> buildTagReviewQuestions(ArrayList<ReviewField> nonTagFields, ReviewForm reviewForm) {
        ArrayList<TagReviewQuestion> tagReviewQuestions = new ArrayList<>();
        TagReviewQuestion tagReviewQuestion;

        // The groups supply the labels of new questions.
        Map<String, ReviewGroup> reviewGroups = reviewForm.getData().getGroups();

        for (ReviewField field : nonTagFields) {
            String fieldId = field.getId();

            if(fieldId.startsWith(tagIdPrefix)){

                // Takes the text between the last prefix and the last "/". Without a "/" after the
                // prefix, substring throws.
                String groupId = fieldId.substring(fieldId.lastIndexOf(tagIdPrefix)+tagIdPrefix.length(), fieldId.lastIndexOf("/"));

                // Check if the question this belongs to has yet to be created
                tagReviewQuestion = null;
                for (TagReviewQuestion question : tagReviewQuestions) {
                    if (question.getGroupName().equals(groupId)){ tagReviewQuestion = question; }
                }

                // Question exists for this field, add the answer option and move on.
                if(tagReviewQuestion != null){
                    tagReviewQuestion.addAnswerOption(fieldId, field.getDisplayLabel());
                    continue;
                }

                // Build a new question using data from field.
                String label = "";

                // The label comes from the group whose id is "tag_" plus the group id, cut at the
                // first "-". "Fit - pick one" gives "Fit " without trimming. With no matching
                // group the label stays empty.
                for (Map.Entry<String, ReviewGroup> reviewField : reviewGroups.entrySet()) {
                    ReviewGroup reviewGroup = reviewField.getValue();
                    if (reviewGroup.getId().equals("tag_" + groupId)) {
                        label = reviewGroup.getLabel();
                        if (label.contains("-")) {
                            String[] cutLabel = label.split("-");
                            label = cutLabel[0];
                        }
                        break;
                    }
                }

                tagReviewQuestion = new TagReviewQuestion(label, groupId, fieldId, field.isRequired());
                tagReviewQuestion.addAnswerOption(fieldId, field.getDisplayLabel());
                tagReviewQuestions.add(tagReviewQuestion);
            }
        }

        return tagReviewQuestions;
    }

}
