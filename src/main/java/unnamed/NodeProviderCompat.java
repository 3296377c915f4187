/*
 * Bridges the platform accessibility node provider to overridable methods that work with
 * NodeInfoCompat. The no-argument constructor builds a platform provider whose callbacks call back
 * into this object. A subclass therefore overrides createNodeInfo, findNodesByText, findFocus2 and
 * performAction2, then hands getProvider() to the platform. The default methods return null or
 * false, so an instance that is not overridden reports no virtual nodes.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class NodeProviderCompat {
    
    @SuppressWarnings("deprecation")
    public NodeProviderCompat() {
        // API 19 adds focus lookup on top of the API 16 callbacks. Below API 16 there is no
        // provider, and getProvider() returns null.
        if (Build.VERSION.SDK_INT >= 19) {
            provider = new Api19Provider(this);
        } else if (Build.VERSION.SDK_INT >= 16) {
            provider = new Api16Provider(this);
        } else {
            provider = null;
        }
    }
    
    final private Object provider;
    
    public Object getProvider() {
        return provider;
    }
    
    /**
     * Wraps an existing provider object as it is, so the forwarding callbacks in this class are
     * not involved.
     */
    public NodeProviderCompat(Object provider) {
        this.provider = provider;
    }
    
    public NodeInfoCompat createNodeInfo(int virtualViewId) {
        return null;
    }
    
    public List<NodeInfoCompat> findNodesByText(String text, int virtualViewId) {
        return null;
    }

    public NodeInfoCompat findFocus2(int focus) {
        return null;
    }
    
    public boolean performAction2(int virtualViewId, int action, Bundle arguments) {
        return false;
    }
    
    static class Api16Provider extends AccessibilityNodeProvider {
    
        final NodeProviderCompat host;
        
        Api16Provider(NodeProviderCompat host) {
            this.host = host;
        }
    
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            NodeInfoCompat node = host.createNodeInfo(virtualViewId);
            // A null node from the host is passed on as null instead of being unwrapped.
            if (node == null) {
                return null;
            }
            return node.unwrap();
        }
    
        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            List<NodeInfoCompat> nodes = host.findNodesByText(text, virtualViewId);
            // A null list stays null. Otherwise each element is unwrapped in order, and no element
            // may be null.
            if (nodes == null) {
                return null;
            }
            final List<AccessibilityNodeInfo> result = new ArrayList<AccessibilityNodeInfo>();
            for (int i = 0, size = nodes.size(); i < size; ++i) {
                result.add(nodes.get(i).unwrap());
            }
            return result;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            return host.performAction2(virtualViewId, action, arguments);
        }
    }
    
    static class Api19Provider extends Api16Provider {
    
        Api19Provider(NodeProviderCompat host) {
            super(host);
        }
    
        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            NodeInfoCompat node = host.findFocus2(focus);
            if (node == null) {
                return null;
            }
            return node.unwrap();
        }
    }
    
}
