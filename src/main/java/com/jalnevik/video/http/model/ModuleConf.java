package com.jalnevik.video.http.model;

import com.jalnevik.video.http.httpUtils.SuccessHandleCallbacks;

import java.util.List;

/**
 * The app's module configuration, as the server sends it.
 */
public class ModuleConf {
    public int version;
    public List<Module> modules;

    public static class Module {
        public String key;
        public String name;
        public boolean enabled;
    }

    public interface Callbacks extends SuccessHandleCallbacks<ModuleConf> {
    }
}
