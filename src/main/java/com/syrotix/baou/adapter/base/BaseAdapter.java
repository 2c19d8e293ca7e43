/*
 * A generic RecyclerView adapter that holds a list of items plus optional header and footer views,
 * ordered as headers, then data rows, then footers. onCreateViewHolder either reuses a header or
 * footer view or inflates a layout, taken from the single layoutResId or from the
 * ViewTypeResolver. It then builds the holder by reading the subclass's generic superclass through
 * reflection, falling back to BaseViewHolder. onBindViewHolder skips header and footer rows, hands
 * data rows to convert, and can wire a drag handle. The mutators turn adapter positions into list
 * indices by subtracting the header count, then send the matching notify calls.
 */
package com.syrotix.baou.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.syrotix.baou.common.listener.ChildClickListener;
import com.syrotix.baou.common.listener.ChildLongClickListener;
import com.syrotix.baou.common.listener.ItemClickListener;
import com.syrotix.baou.common.listener.ItemLongClickListener;
import com.syrotix.baou.ext.effect.AnimatorFactory;
import com.syrotix.baou.ext.effect.DefaultItemAnimation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter {

    /**
     * 视图类型解析器
     */
    protected ViewTypeResolver<T> typeResolver;

    /**
     * 上下文
     */
    protected Context context;
    /**
     * The backing list. A non-null list passed to a constructor is stored as is, not copied, so
     * outside changes to it show up here without any notification.
     */
    private List<T> items;

    /**
     * 不使用多类型视图时多使用这个参数
     */
    private int layoutResId;
    /**
     * 对象项点击监听
     */
    protected ChildClickListener<T> onItemClickListener;

    /**
     * 对象项长按监听
     */
    protected ChildLongClickListener<T> onItemLongClickListener;

    /**
     * 子控件点击监听
     */
    protected ItemClickListener<T> onItemChildClickListener;

    /**
     * 子控件长按监听
     */
    protected ItemLongClickListener<T> onItemChildLongClickListener;
    protected int selectedPosition = -1;
    /**
     * Drag support in bindViewHolder is active only while this is non-null and dragViewId is not
     * -1.
     */
    private ItemTouchHelper itemTouchHelper;

    @IdRes
    private int dragViewId = -1;
    /**
     * Keyed by view type. createHolder looks up types of 1000000 and above here, and
     * getItemViewType returns the key stored at the header's index.
     */
    protected SparseArray<View> headerViews;
    protected SparseArray<View> footerViews;
    private int placeholderColor = Color.LTGRAY;


    /**
     * Single-layout mode: typeResolver stays null, so createHolder inflates layoutId for every
     * data row. A null list becomes an empty ArrayList.
     */
    public BaseAdapter(Context context, List<T> data, @LayoutRes int layoutId) {
        this.context = context;
        this.items = (data == null) ? new ArrayList<>() : data;
        this.layoutResId = layoutId;

        this.typeResolver = null;
    }

    /**
     * Multi-type mode. When resolver is null, createDefaultTypeResolver supplies one; layoutResId
     * is not set here and stays 0.
     */
    public BaseAdapter(Context context, List<T> data, ViewTypeResolver<T> resolver) {
        this.context = context;
        this.items = (data == null) ? new ArrayList<>() : data;
        this.typeResolver = (resolver != null) ? resolver : createDefaultTypeResolver();

    }

    /**
     * 创建默认视图类型解析器
     *
     * @return 视图类型解析器
     */
    protected ViewTypeResolver<T> createDefaultTypeResolver() {
        // Subclasses may override this to supply a resolver when the constructor receives none.
        return null;
    }

    /**
     * On a DefaultItemAnimator, change animations are turned off so notifyItemChanged rebinds a
     * row in place. On any animator, change and move durations are set to 333 ms.
     */
    public void configureItemAnimator(RecyclerView recyclerView) {

        if (recyclerView == null) {
            return;
        }

        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        if (animator != null) {
            animator.setChangeDuration(333L);
            animator.setMoveDuration(333L);
        }

    }

    /**
     * Entry animation state read by runItemAnimation: it plays itemAnimation only while
     * animationEnabled is true and, with animateOnce, only for positions beyond
     * lastAnimatedPosition.
     */
    private boolean animateOnce = true;
    private boolean animationEnabled = false;
    private int lastAnimatedPosition = -1;
    private AnimatorFactory itemAnimation = new DefaultItemAnimation();
    private int animationDuration = 300;

    public void setOnItemClickListener(ChildClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ChildLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(ItemClickListener<T> listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(ItemLongClickListener<T> listener) {
        this.onItemChildLongClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * Header and footer types are checked before any inflation. For example, a type of 2000005
     * found in footerViews reuses that stored view. Listeners are attached only to inflated data
     * rows, never to header or footer holders.
     */
    public VH createHolder(ViewGroup parent, int viewType) {
        // 尾部视图类型从 2000000 开始，头部视图类型从 1000000 开始
        if (viewType >= 2000000 && footerViews != null && footerViews.get(viewType) != null) {
            return createViewHolderForView(footerViews.get(viewType));
        }
        if (viewType >= 1000000 && headerViews != null && headerViews.get(viewType) != null) {
            return createViewHolderForView(headerViews.get(viewType));
        }

        // With a resolver, getViewType(int) maps the view type to a layout id; otherwise the
        // single layoutResId is used.
        int targetLayoutResId = (typeResolver != null) ? typeResolver.getViewType(viewType) : layoutResId;
        View itemView = inflateItemView(targetLayoutResId, parent);
        VH vh = createViewHolderForView(itemView);
        // setItemListeners checks the listener fields now, so a listener set after this holder was
        // created does not reach it in this base version.
        setItemListeners(vh);
        return vh;
    }

    protected View inflateItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);
    }

    /**
     * Walks from the runtime class up through its superclasses until one declares a BaseViewHolder
     * subtype as a generic argument. For a BaseRvAdapter subclass the walk ends at the latest at
     * BaseRvAdapter, whose superclass BaseAdapter<T, BaseViewHolder> yields BaseViewHolder.
     */
    protected VH createViewHolderForView(View view) {
        @SuppressWarnings("unchecked")
        Class<VH> holderClass = null;
        Class<?> clazz = this.getClass();

        // 向上查找父类，以处理子类继承场景
        while (holderClass == null && clazz != null) {
            holderClass = resolveViewHolderClass(clazz);
            clazz = clazz.getSuperclass();
        }

        VH vh;
        // No matching generic argument anywhere in the hierarchy gives a plain BaseViewHolder.
        if (holderClass == null) {
            vh = (VH) new BaseViewHolder(context, view);
        } else {
            vh = instantiateViewHolder(holderClass, view);
        }

        // instantiateViewHolder returns null on any reflection failure, which also falls back to a
        // plain BaseViewHolder.
        if (vh == null) {
            return (VH) new BaseViewHolder(context, view);
        }
        return vh;
    }

    /**
     * 从泛型类型解析VH类
     */
    @SuppressWarnings("unchecked")
    private Class<VH> resolveViewHolderClass(Class<?> clazz) {
        // Type variables such as T or VH are neither a Class nor a ParameterizedType, so only
        // concrete arguments can match; the first matching argument wins.
        Type genericType = clazz.getGenericSuperclass();
        if (genericType instanceof ParameterizedType) {
            for (Type arg : ((ParameterizedType) genericType).getActualTypeArguments()) {
                // 直接匹配 VH
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<VH>) arg;
                }
                // 处理带泛型参数的 VH（如 VH extends BaseViewHolder<T>）
                if (arg instanceof java.lang.reflect.ParameterizedType) {
                    Type rawType = ((ParameterizedType) arg).getRawType();
                    if (rawType instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) rawType)) {
                        return (Class<VH>) rawType;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 实例化 ViewHolder，处理非静态内部类的构造
     */
    @SuppressWarnings("unchecked")
    private VH instantiateViewHolder(Class<VH> holderClass, View view) {
        try {
            // 非静态内部类需要将 Adapter 实例作为第一个参数
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                // Inner-class constructors take the enclosing instance first, so this adapter is
                // passed in. If the adapter is not an instance of the declaring class, newInstance
                // throws and the catch returns null.
                Constructor<VH> constructor = holderClass.getDeclaredConstructor(
                        holderClass.getDeclaringClass(), Context.class, View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this, context, view);
            }
            // 普通类或静态内部类
            Constructor<VH> constructor = holderClass.getDeclaredConstructor(Context.class, View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(context, view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH) holder, position);
    }

    public void bindViewHolder(VH holder, int position) {
        // Header and footer rows keep their stored views unchanged; only data rows go to convert.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        int viewType = getItemViewType(position);
        convert(holder, getItem(position), position, viewType);

        // The drag handle is wired again on every bind. Storing the holder as the view's tag lets
        // the touch listener find which row to drag.
        if (itemTouchHelper != null && dragViewId != -1) {
            View dragView = holder.getView(dragViewId);
            if (dragView != null) {
                dragView.setTag(holder);
                dragView.setOnTouchListener((v, event) -> {
                    // Starting the drag on ACTION_DOWN and consuming that event starts a drag at
                    // once, without a long press; other actions are not consumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (itemTouchHelper != null) {
                            itemTouchHelper.startDrag((VH) v.getTag());
                        }
                        return true;
                    }

                    return false;
                });
            }
        }

    }

    public void onViewAttached(VH holder) {
        // super.onViewAttachedToWindow runs before the entry animation is started.
        super.onViewAttachedToWindow(holder);
        runItemAnimation(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onViewAttached((VH) holder);
    }

    private void runItemAnimation(RecyclerView.ViewHolder holder) {
        // With animateOnce, a position animates only when it lies past the last animated one. For
        // example, after position 5 has animated, reattaching 3 does nothing but attaching 6
        // animates.
        if (animationEnabled && (!animateOnce || holder.getLayoutPosition() > lastAnimatedPosition)) {
            if (itemAnimation == null) {
                return;
            }
            for (Animator anim : itemAnimation.createAnimators(holder.itemView)) {
                anim.setDuration(animationDuration).start();
                anim.setInterpolator(new LinearInterpolator());
            }
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers use their index in headerViews. Footers use their offset past headers and data:
        // with 2 headers and 10 items, position 13 gives footer index 1.
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getDataCount2() - getHeaderCount());
        }

        if (typeResolver != null) {
            // The resolver receives the data index, but getItem still receives the adapter
            // position, because it subtracts the headers itself.
            int dataPosition = position - getHeaderCount();
            return typeResolver.getViewType(dataPosition, getItem(position));
        }
        // Without a resolver, every data row shares the default type 0.
        return super.getItemViewType(position);
    }

    public int getDataCount2() {
        return items.size();
    }

    public int getDataCount() { return getDataCount2(); }

    public int getDataSize() { return getDataCount2(); }

    protected boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    protected boolean isFooterPosition(int position) {
        // True for the half-open range from headers plus data up to headers plus data plus
        // footers.
        return position >= getDataCount2() + getHeaderCount() && position < getDataCount2() + getHeaderCount() + getFooterCount();
    }

    public int getHeaderCount() {
        return (headerViews != null) ? headerViews.size() : 0;
    }

    public int getFooterCount() {
        return (footerViews != null) ? footerViews.size() : 0;
    }


    /**
     * By default this forwards to bindItem, which does nothing; subclasses override one of the two
     * to fill the views.
     */
    protected void convert(VH helper, T item, int position, int viewType) { bindItem(helper, item, position, viewType); }

    protected void bindItem(VH holder, T item, int position, int layoutId) { }

    protected void setItemListeners(VH holder) {
        if (onItemClickListener != null) {
            // The position is read at click time, so the row's current position, not the one from
            // bind time, selects the item. Long clicks are always consumed.
            holder.getItemView().setOnClickListener(v -> {
                int pos = holder.getLayoutPosition();
                onItemClickListener.onChildClick(holder, pos, getItem(pos));
            });
        }
        if (onItemLongClickListener != null) {
            holder.getItemView().setOnLongClickListener(v -> {
                int pos = holder.getLayoutPosition();
                onItemLongClickListener.onChildLongClick(holder, pos, getItem(pos));
                return true;
            });
        }
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return getDataCount2() + getHeaderCount() + getFooterCount();
    }


    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        // Turns an adapter position into a list index. A position past the last data row returns
        // null: with 1 header and 3 items, position 4 gives index 3 and so null. Callers must pass
        // positions at or past getHeaderCount().
        int dataPosition = position - getHeaderCount();
        return (dataPosition > getDataCount2() - 1) ? null : getData().get(dataPosition);
    }

    public void addItem(T data) {
        insertItem(getHeaderCount() + getDataCount2(), data);
    }

    public void insertItem(int position, T data) {
        // position is an adapter position, and null data is ignored. No range check is made here,
        // so the list's own bounds apply.
        if (data != null) {
            items.add(position - getHeaderCount(), data);
            notifyItemInserted(position);
        }
    }

    public void addAll(List<T> items) {
        insertAll(getHeaderCount() + getDataCount2(), items);
    }

    public void insertAll(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Only positions from 0 to headers plus data pass this check; with 2 headers and 5 items
        // that is 0 to 7, and 7 appends.
        if (position < 0 || position > getHeaderCount() + getDataCount2()) {
            return;
        }

        this.items.addAll(position - getHeaderCount(), items);
        notifyItemRangeInserted(position, items.size());
        // The range notification is followed by a full refresh.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The adapter position is turned into a list index; the notifications use the adapter
        // position.
        items.remove(position - getHeaderCount());
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void setItem(int position, T data) {
        items.set(position - getHeaderCount(), data);
        notifyItemChanged(position);
    }

    public void replaceAll(List<T> items) {
        // Passing the adapter's own list only refreshes, because clearing the list first would
        // also empty the source that addAll copies from.
        if (this.items == items) {
            notifyDataSetChanged();
            return;
        }
        if (items == null || items.isEmpty()) {
            clear();
            return;
        }
        // The contents are copied into the existing list, so the list given to the constructor
        // stays the backing list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        int itemCount = getDataCount2();
        // Nothing is notified when the list is already empty. The removed range starts right after
        // the headers.
        if (itemCount > 0) {
            items.clear();
            notifyItemRangeRemoved(getHeaderCount(), itemCount);
        }
    }

    /** replaceAll, clear and configureItemAnimator under the names other screens call. */
    public void setData(List<T> items) {
        replaceAll(items);
    }

    public void replaceData(List<T> items) {
        replaceAll(items);
    }

    public void clearData() {
        clear();
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        // Only configures the item animator; it does not set this adapter on the RecyclerView.
        configureItemAnimator(recyclerView);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        configureItemAnimator(recyclerView);
    }
}
