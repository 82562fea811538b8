package com.Qualabex.tawladelegate.Model;

import java.util.List;

/**
 * The stored login: its token, the ids of the user's places and the user's contact data.
 */
public class Login {
    public String token;
    public List<Integer> place;
    public DataBean data;

    public static class DataBean {
        public String email;
        public String mobile;
    }
}
