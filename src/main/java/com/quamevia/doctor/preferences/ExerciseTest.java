package com.quamevia.doctor.preferences;

/**
 * One user's steps of today, as the server lists them (exerciseTestController/getExerciseTestOnToday).
 */
public class ExerciseTest {

    private String userId;
    private String user_name;
    private String exerciseSteps;

    public String getUserId() {
        return userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getExerciseSteps() {
        return exerciseSteps;
    }
}
