/*
 * Stand-in written for this project: the view-injection library that the code imports is not
 * available, so stubs/ holds just the parts that the code calls. It injects the annotated fields
 * and handlers of a target by reflection.
 */
package com.danikula.aibolit;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.danikula.aibolit.annotation.OnClick;
import com.danikula.aibolit.annotation.OnItemClick;
import com.danikula.aibolit.annotation.Resource;
import com.danikula.aibolit.annotation.SystemService;
import com.danikula.aibolit.annotation.ViewById;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Aibolit {

    public static void setInjectedContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        doInjections(activity, activity.getWindow().getDecorView());
    }

    /**
     * Views are looked up in root; system services are asked of the application context, which
     * answers the application's own service names.
     */
    public static void doInjections(Object target, View root) {
        Context context = root.getContext();
        for (Field field : target.getClass().getDeclaredFields()) {
            Object value = null;
            if (field.isAnnotationPresent(ViewById.class)) {
                value = findView(root, field.getAnnotation(ViewById.class).value());
            } else if (field.isAnnotationPresent(SystemService.class)) {
                value = context.getApplicationContext().getSystemService(field.getAnnotation(SystemService.class).value());
            } else if (field.isAnnotationPresent(Resource.class)) {
                value = LayoutInflater.from(context).inflate(field.getAnnotation(Resource.class).value(), null);
            } else {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Error injecting field " + field.getName(), e);
            }
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(OnClick.class)) {
                findView(root, method.getAnnotation(OnClick.class).value()).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        invoke(method, target, view);
                    }
                });
            } else if (method.isAnnotationPresent(OnItemClick.class)) {
                AdapterView<?> adapterView = (AdapterView<?>) findView(root, method.getAnnotation(OnItemClick.class).value());
                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        invoke(method, target, parent, view, position, id);
                    }
                });
            }
        }
    }

    private static View findView(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view with id " + Integer.toHexString(id));
        }
        return view;
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Error calling " + method.getName(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
