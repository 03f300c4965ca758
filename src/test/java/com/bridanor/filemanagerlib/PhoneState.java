package com.bridanor.filemanagerlib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared storage is mounted, the user has granted all-files access and the app's permissions; Setting's static fields are kept as the test found them,
 * and restore() gives them back as a new process would have them; the app's mode flags end as a start sets them.
 */
public class PhoneState extends ExternalResource {

    private final Map<Field, Object> saved = new HashMap<>();

    @Override
    protected void before() throws IllegalAccessException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("user");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        for (Field field : Setting.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                saved.put(field, field.get(null));
    }

    @Override
    protected void after() {
        restore();
        Global.isGetFile = Global.isSendFile = Global.isPaste = Global.isCut = Global.isTouchMode = Global.isRoot = false;
    }

    public void restore() {
        saved.forEach((field, value) -> {
            try {
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
