/*
 * Stand-in for androidx.databinding.DataBindingUtil: inflates a layout and asks the app's mapper
 * (app.main.AppDataBinderMapper, which the generated DataBinderMapperImpl would name) and the
 * mappers it depends on for the binding.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.AppDataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public final class DataBindingUtil {

    private static final DataBinderMapper appMapper = new AppDataBinderMapper();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, false);
        if (parent != null && attachToParent) parent.addView(view);
        return bind(view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the last child, where the library passes all added views for a merge layout.
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) return (T) existing;
        List<DataBinderMapper> pending = new ArrayList<>();
        pending.add(appMapper);
        while (!pending.isEmpty()) {
            DataBinderMapper mapper = pending.remove(0);
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) return (T) binding;
            pending.addAll(mapper.collectDependencies());
        }
        // Unlike the library, which gives null for a layout no mapper knows, this stub throws.
        throw new IllegalArgumentException("No binding is known for layout " + layoutId);
    }
}
