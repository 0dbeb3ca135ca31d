/*
 * Lays out a container so that one named child at a time is visible, filling the area inside the
 * insets. addLayoutComponent registers each child by name and hides it. show picks a child by
 * name, hides the rest and lays it out. Preferred size is the largest preferred width and height
 * among all children.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Iterator;

// A class similar to CardLayout, but respects the preferred
// and minimum sizes of components
    public final class LabelLayout implements LayoutManager 
    {
            
    /**
     * Maps each name to its component. Adding under an existing name replaces the mapping and
     * leaves the earlier component hidden and untracked.
     */
    private HashMap components = new HashMap();

    public LabelLayout()
    {
    super ();
    }
    
    /**
     * Name of the visible child. It is null before the first show and after that child is removed,
     * and while it is null layoutContainer does nothing.
     */
    private String currentName;

        public void addLayoutComponent(String name, Component comp)
    {
    this.components.put(name, comp);
    comp.setVisible(false);
    }

    
        public void removeLayoutComponent(Component comp)
    {
    // Returning right after the remove means the iterator is never used once the map has changed.
    for (Iterator i = this.components.keySet().iterator(); i.hasNext(); )
        {
                String name = (String) i.next();
                if (comp == this.components.get(name))
                {
                if (name.equals(this.currentName)) this.currentName = null;
                this.components.remove(name);
                return;
                }
        }
    }

    
        public Dimension preferredLayoutSize(Container parent)
    {
            int maxWidth = 0;
            int maxHeight = 0;
    for (Iterator i = this.components.values().iterator(); i.hasNext(); )
        {
                Component c = (Component) i.next();
                Dimension dim = c.getPreferredSize();
                if (dim.width > maxWidth) maxWidth = dim.width;
                if (dim.height > maxHeight) maxHeight = dim.height;
        }

    return new Dimension(maxWidth, maxHeight);
    }

    
        public Dimension minimumLayoutSize(Container parent)
    {
            int maxWidth = 0;
            int maxHeight = 0;
    for (Iterator i = this.components.values().iterator(); i.hasNext(); )
        {
                Component c = (Component) i.next();
                Dimension dim = c.getMinimumSize();
                if (dim.width > maxWidth) maxWidth = dim.width;
                if (dim.height > maxHeight) maxHeight = dim.height;
        }

    return new Dimension(maxWidth, 0);
    }

    
        public void show(String name)
    {
    Component target = (Component) this.components.get(name);
    // An unknown name changes nothing, so the current child stays shown.
    if (target == null) return;
                
    this.currentName = name;

    // Loop through all components
    for (Iterator i = this.components.values().iterator(); i.hasNext(); )
        {
                Component c = (Component) i.next();
        c.setVisible((c == target));
    }

    layoutContainer(target.getParent());
    }

    
        public void layoutContainer(Container parent)
    {
                if (this.currentName == null) return;

        Dimension mySize = parent.getSize();
        Insets i = parent.getInsets();
        
    Component current = (Component) this.components.get(this.currentName);
    current.validate();
    // Example: a 300 by 200 parent with insets of 5 on every side gives the child 290 by 190,
    // placed at (5, 5).
    current.setSize(mySize.width - i.left - i.right,
                mySize.height - i.top - i.bottom);

    current.setLocation(i.left, i.top);    
    }

}
