// Stand-in for the FragNav library (com.ncapdevi:frag-nav), which no registry here serves: only the members the app calls.
package com.ncapdevi.fragnav;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tabs of fragments in one container, each tab with its own back stack, through the
 * FragmentManager it is given.
 * <p>
 * Set-up: H/G set the listeners, D(createEager) creates every tab's root at start, E(strategy)
 * says how a fragment leaves the screen (0 detach, 1 hide, 2 detach when navigating within a
 * tab and hide when switching tabs, 3 remove), F(navigation strategy) and r(index, state) starts
 * on a tab. Use: L switches tab, z pushes, v pops, f/g clear the tab back to its root, l is the
 * fragment on top, m the current tab's stack, s whether that is its root, u saves the state.
 * <p>
 * When the navigation strategy given to F holds a {@link FragNavSwitchController} (read through
 * its no-argument getter of that type), going back at a tab's root returns to the tab visited
 * before it and tells that controller; otherwise going back stops at the root.
 */
public class FragNavController {

    /** Supplies each tab's root fragment and the number of tabs. */
    public interface c {
        Fragment getRootFragment(int index);

        int getNumberOfRootFragments();
    }

    /** Told after each push or pop (onFragmentTransaction) and each tab switch (onTabTransaction). */
    public interface b {
        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);

        void onTabTransaction(Fragment fragment, int index);
    }

    public enum TransactionType {
        PUSH,
        POP
    }

    private static final int DETACH = 0;
    private static final int HIDE = 1;
    private static final int DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2;
    private static final int REMOVE = 3;

    private static final String STATE_PREFIX = FragNavController.class.getName() + ":";
    private static final String STATE_TAB = STATE_PREFIX + "tab";
    private static final String STATE_COUNT = STATE_PREFIX + "count";
    private static final String STATE_HISTORY = STATE_PREFIX + "history";
    private static final String STATE_STACK = STATE_PREFIX + "stack";
    private static final String STATE_TAG_COUNTER = STATE_PREFIX + "tagCounter";

    private final FragmentManager fragmentManager;
    private final int containerId;

    private c rootFragmentListener;
    private b transactionListener;
    private boolean createEager;
    private int hideStrategy = DETACH;
    private FragNavSwitchController switchController;

    private final List<List<Fragment>> stacks = new ArrayList<>();
    private final List<Integer> tabHistory = new ArrayList<>();
    private int currentTab = -1;
    private int tagCounter;

    public FragNavController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    // ---- set-up

    /** Sets whether every tab's root is created at start (otherwise on first switch). */
    public void D(boolean createEager) {
        this.createEager = createEager;
    }

    /** Sets how a fragment leaves the screen (see the class comment). */
    public void E(int hideStrategy) {
        this.hideStrategy = hideStrategy;
    }

    /** Sets the navigation strategy; one that holds a switch controller turns on tab history. */
    public void F(Object navigationStrategy) {
        this.switchController = findSwitchController(navigationStrategy);
    }

    /** Sets the root fragment listener. */
    public void G(c rootFragmentListener) {
        this.rootFragmentListener = rootFragmentListener;
    }

    /** Sets the transaction listener. */
    public void H(b transactionListener) {
        this.transactionListener = transactionListener;
    }

    /** Starts on the given tab, or restores the tabs saved by {@link #u(Bundle)}. */
    public void r(int index, Bundle savedInstanceState) {
        int count = rootFragmentListener != null ? rootFragmentListener.getNumberOfRootFragments() : 0;
        stacks.clear();
        tabHistory.clear();
        for (int i = 0; i < count; i++) {
            stacks.add(new ArrayList<Fragment>());
        }
        if (savedInstanceState != null && restore(savedInstanceState)) {
            return;
        }
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("Tab index " + index + " out of range, tabs: " + count);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (createEager) {
            for (int i = 0; i < count; i++) {
                Fragment root = createRoot(i);
                transaction.add(containerId, root, newTag(i));
                if (i != index) {
                    leave(transaction, root, true);
                }
            }
        } else {
            Fragment root = createRoot(index);
            transaction.add(containerId, root, newTag(index));
        }
        currentTab = index;
        tabHistory.add(index);
        commit(transaction, null);
    }

    // ---- navigation

    /** Switches to the given tab, creating its root the first time. */
    public void L(int index) {
        switchTab(index, null, true);
    }

    /** Pushes a fragment onto the current tab. */
    public void z(Fragment fragment, FragNavTransactionOptions options) {
        if (fragment == null || currentTab < 0) {
            return;
        }
        List<Fragment> stack = stacks.get(currentTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!stack.isEmpty()) {
            leave(transaction, stack.get(stack.size() - 1), false);
        }
        transaction.add(containerId, fragment, newTag(currentTab));
        stack.add(fragment);
        commit(transaction, options);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(fragment, TransactionType.PUSH);
        }
    }

    /** Goes back one step: pops the current tab, or at its root returns to the tab before it (with tab history on). */
    public boolean v() {
        if (currentTab < 0) {
            return false;
        }
        if (stacks.get(currentTab).size() > 1) {
            popTo(stacks.get(currentTab).size() - 1, null);
            return true;
        }
        if (switchController != null && tabHistory.size() > 1) {
            tabHistory.remove(tabHistory.size() - 1);
            int previous = tabHistory.get(tabHistory.size() - 1);
            switchTab(previous, null, false);
            switchController.switchTab(previous, null);
            return true;
        }
        return false;
    }

    /** Clears the current tab back to its root. */
    public void f() {
        g(null);
    }

    /** Clears the current tab back to its root, with these options. */
    public void g(FragNavTransactionOptions options) {
        if (currentTab >= 0 && stacks.get(currentTab).size() > 1) {
            popTo(1, options);
        }
    }

    // ---- state

    /** The fragment on top of the current tab, or null. */
    public Fragment l() {
        if (currentTab < 0) {
            return null;
        }
        List<Fragment> stack = stacks.get(currentTab);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The current tab's stack, root first. */
    public List<Fragment> m() {
        if (currentTab < 0) {
            return null;
        }
        return Collections.unmodifiableList(new ArrayList<>(stacks.get(currentTab)));
    }

    /** Whether the current tab shows its root. */
    public boolean s() {
        return currentTab < 0 || stacks.get(currentTab).size() <= 1;
    }

    /** Saves the tabs (their fragments' tags), the current tab and the tab history. */
    public void u(Bundle outState) {
        outState.putInt(STATE_TAB, currentTab);
        outState.putInt(STATE_COUNT, stacks.size());
        outState.putInt(STATE_TAG_COUNTER, tagCounter);
        outState.putIntegerArrayList(STATE_HISTORY, new ArrayList<>(tabHistory));
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : stacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(STATE_STACK + i, tags);
        }
    }

    // ---- inner workings

    private boolean restore(Bundle state) {
        if (!state.containsKey(STATE_TAB) || state.getInt(STATE_COUNT) != stacks.size()) {
            return false;
        }
        int tab = state.getInt(STATE_TAB);
        if (tab < 0 || tab >= stacks.size()) {
            return false;
        }
        tagCounter = state.getInt(STATE_TAG_COUNTER);
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = state.getStringArrayList(STATE_STACK + i);
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                Fragment fragment = tag != null ? fragmentManager.findFragmentByTag(tag) : null;
                if (fragment != null) {
                    stacks.get(i).add(fragment);
                }
            }
        }
        ArrayList<Integer> history = state.getIntegerArrayList(STATE_HISTORY);
        if (history != null) {
            tabHistory.addAll(history);
        }
        currentTab = tab;
        if (stacks.get(tab).isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, createRoot(tab), newTag(tab));
            commit(transaction, null);
        }
        if (tabHistory.isEmpty()) {
            tabHistory.add(tab);
        }
        return true;
    }

    private void switchTab(int index, FragNavTransactionOptions options, boolean recordHistory) {
        if (index < 0 || index >= stacks.size()) {
            throw new IndexOutOfBoundsException("Tab index " + index + " out of range, tabs: " + stacks.size());
        }
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment outgoing = l();
        if (outgoing != null) {
            leave(transaction, outgoing, true);
        }
        currentTab = index;
        List<Fragment> stack = stacks.get(index);
        Fragment incoming;
        if (stack.isEmpty()) {
            incoming = createRoot(index);
            transaction.add(containerId, incoming, newTag(index));
        } else {
            incoming = stack.get(stack.size() - 1);
            bringBack(transaction, incoming, index);
        }
        if (recordHistory) {
            tabHistory.remove(Integer.valueOf(index));
            tabHistory.add(index);
        }
        commit(transaction, options);
        if (transactionListener != null) {
            transactionListener.onTabTransaction(incoming, index);
        }
    }

    /** Pops the current tab down to {@code keep} fragments. */
    private void popTo(int keep, FragNavTransactionOptions options) {
        List<Fragment> stack = stacks.get(currentTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > keep) {
            transaction.remove(stack.remove(stack.size() - 1));
        }
        Fragment top = stack.get(stack.size() - 1);
        bringBack(transaction, top, currentTab);
        commit(transaction, options);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(top, TransactionType.POP);
        }
    }

    private Fragment createRoot(int index) {
        Fragment root = rootFragmentListener.getRootFragment(index);
        stacks.get(index).add(root);
        return root;
    }

    /** Takes a fragment off the screen as the hide strategy says, for a tab switch or for navigating within a tab. */
    private void leave(FragmentTransaction transaction, Fragment fragment, boolean switchingTabs) {
        switch (hideStrategy) {
            case HIDE:
                transaction.hide(fragment);
                break;
            case DETACH_ON_NAVIGATE_HIDE_ON_SWITCH:
                if (switchingTabs) {
                    transaction.hide(fragment);
                } else {
                    transaction.detach(fragment);
                }
                break;
            case REMOVE:
                transaction.remove(fragment);
                break;
            case DETACH:
            default:
                transaction.detach(fragment);
                break;
        }
    }

    /** Puts a fragment that left the screen back on it, undoing whichever way it left. */
    private void bringBack(FragmentTransaction transaction, Fragment fragment, int index) {
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, fragment.getTag() != null ? fragment.getTag() : newTag(index));
        }
        // its view shows before onHiddenChanged(false) runs (androidx fragment 1.5 calls that first), as the screens expect
        if (fragment.getView() != null) fragment.getView().setVisibility(android.view.View.VISIBLE);
        transaction.show(fragment);
    }

    private String newTag(int index) {
        return FragNavController.class.getName() + ":" + index + ":" + (tagCounter++);
    }

    private void commit(FragmentTransaction transaction, FragNavTransactionOptions options) {
        if (options != null && options.allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    private static FragNavSwitchController findSwitchController(Object strategy) {
        if (strategy == null) {
            return null;
        }
        if (strategy instanceof FragNavSwitchController) {
            return (FragNavSwitchController) strategy;
        }
        for (Method method : strategy.getClass().getMethods()) {
            if (method.getParameterTypes().length == 0
                    && FragNavSwitchController.class.isAssignableFrom(method.getReturnType())) {
                try {
                    method.setAccessible(true);
                    return (FragNavSwitchController) method.invoke(strategy);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
