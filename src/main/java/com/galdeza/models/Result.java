/*
 * One student's exam result row as flat strings: identity and class fields, group and exam
 * identifiers, overall totals, percentage, grade and remark, and, for each of ten components,
 * three parallel values: marks, outof and passing. Nothing here links the component fields to
 * totalOutOfMarks or scoredMarks, so any sum or comparison must be done by the caller after
 * parsing. Fields are private with no setters or constructor, so only reflection can fill them.
 */
package com.galdeza.models;

public class Result {
    private String fld_std_Id;
    private String fld_div_id;
    private String fld_medium;
    private String fld_Acyear_Id;
    private String fld_Roll_No;
    private String stud_name;
    private String fld_std_name;
    private String fld_division;
    private String fld_Name;
    /**
     * Overall totals kept apart from the component fields; as strings they must be parsed before
     * use, e.g. scored 45 of 50 gives 45 / 50 × 100 = 90.
     */
    private String totalOutOfMarks;
    private String scoredMarks;
    private String fld_group_name;
    private String fld_group_id;
    private String fld_result;
    /**
     * Stored as given, not derived from the two totals above, so it can differ from a value
     * computed from them.
     */
    private String fld_percentage;
    /**
     * Height and weight also appear in HealthCard; the two copies are independent fields.
     */
    private String fld_height;
    private String fld_weight;
    private String fld_remark;
    private String fld_grade;
    private String fld_homework;
    private String fld_exam_code;
    private String fld_sub_id;
    private String fld_exam_date;

    /**
     * Marks per component. Each of these ten has a matching _outof and _passing field below with
     * the same middle word, e.g. fld_written_marks, fld_written_outof and fld_written_passing.
     */
    private String fld_written_marks;
    private String fld_practicle_marks;
    private String fld_other_marks;
    private String fld_exam_marks;
    private String fld_obtext_marks;
    private String fld_project_marks;
    private String fld_activity_marks;
    private String fld_exercise_marks;
    private String fld_oral_marks;
    private String fld_obser_marks;

    /**
     * Outof values in the same component order. A per-component percentage divides parsed marks by
     * parsed outof, e.g. oral 8 of 10 gives 80; an empty or zero outof must be handled first,
     * since parsing empty text throws and integer division by zero throws.
     */
    private String fld_written_outof;
    private String fld_practicle_outof;
    private String fld_other_outof;
    private String fld_exam_outof;
    private String fld_obtext_outof;
    private String fld_project_outof;
    private String fld_activity_outof;
    private String fld_exercise_outof;
    private String fld_oral_outof;
    private String fld_obser_outof;

    /**
     * Passing values, again in the same component order. Comparing them with marks as text goes
     * wrong, since "9".compareTo("10") is positive, so both sides need parsing first.
     */
    private String fld_written_passing;
    private String fld_practicle_passing;
    private String fld_other_passing;
    private String fld_exam_passing;
    private String fld_obtext_passing;
    private String fld_project_passing;
    private String fld_activity_passing;
    private String fld_exercise_passing;
    private String fld_oral_passing;
    private String fld_obser_passing;


    /**
     * The getters run through the three groups in reverse component order, obser first and written
     * last; each is a plain field read.
     */
    public String getFld_obser_marks() {
        return fld_obser_marks;
    }

    public String getFld_oral_marks() {
        return fld_oral_marks;
    }

    public String getFld_exercise_marks() {
        return fld_exercise_marks;
    }

    public String getFld_activity_marks() {
        return fld_activity_marks;
    }

    public String getFld_project_marks() {
        return fld_project_marks;
    }

    public String getFld_obtext_marks() {
        return fld_obtext_marks;
    }

    public String getFld_exam_marks() {
        return fld_exam_marks;
    }

    public String getFld_other_marks() {
        return fld_other_marks;
    }

    public String getFld_practicle_marks() {
        return fld_practicle_marks;
    }

    public String getFld_written_marks() {
        return fld_written_marks;
    }

    public String getFld_obser_outof() {
        return fld_obser_outof;
    }

    public String getFld_oral_outof() {
        return fld_oral_outof;
    }

    public String getFld_exercise_outof() {
        return fld_exercise_outof;
    }

    public String getFld_activity_outof() {
        return fld_activity_outof;
    }

    public String getFld_project_outof() {
        return fld_project_outof;
    }

    public String getFld_obtext_outof() {
        return fld_obtext_outof;
    }

    public String getFld_exam_outof() {
        return fld_exam_outof;
    }

    public String getFld_other_outof() {
        return fld_other_outof;
    }

    public String getFld_practicle_outof() {
        return fld_practicle_outof;
    }

    public String getFld_written_outof() {
        return fld_written_outof;
    }

    public String getFld_obser_passing() {
        return fld_obser_passing;
    }

    public String getFld_oral_passing() {
        return fld_oral_passing;
    }

    public String getFld_exercise_passing() {
        return fld_exercise_passing;
    }

    public String getFld_activity_passing() {
        return fld_activity_passing;
    }

    public String getFld_project_passing() {
        return fld_project_passing;
    }

    public String getFld_obtext_passing() {
        return fld_obtext_passing;
    }

    public String getFld_exam_passing() {
        return fld_exam_passing;
    }

    public String getFld_other_passing() {
        return fld_other_passing;
    }

    public String getFld_practicle_passing() {
        return fld_practicle_passing;
    }

    public String getFld_written_passing() {
        return fld_written_passing;
    }

    public String getFld_sub_id() {
        return fld_sub_id;
    }

    public String getFld_exam_date() {
        return fld_exam_date;
    }

    public String getFld_group_id() {
        return fld_group_id;
    }

    public String getFld_result() {
        return fld_result;
    }

    public String getFld_percentage() {
        return fld_percentage;
    }

    public String getFld_height() {
        return fld_height;
    }

    public String getFld_weight() {
        return fld_weight;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getFld_grade() {
        return fld_grade;
    }

    public String getFld_homework() {
        return fld_homework;
    }

    public String getFld_exam_code() {
        return fld_exam_code;
    }

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_medium() {
        return fld_medium;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    public String getFld_Roll_No() {
        return fld_Roll_No;
    }

    public String getStud_name() {
        return stud_name;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_Name() {
        return fld_Name;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    /**
     * Returns the stored overall maximum, not a sum of the component outof fields.
     */
    public String getTotalOutOfMarks() {
        return totalOutOfMarks;
    }

    /**
     * Returns the stored overall score, not a sum of the component marks fields.
     */
    public String getScoredMarks() {
        return scoredMarks;
    }
}
