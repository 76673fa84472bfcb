package panel;

import converter.BaseConverter;
import converter.ElectricityStatusConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import renderer.AmountRenderer;

/**
 * All panels that show one entity of a master form extend this class
 */
public abstract class BasePanel extends JPanel {

    /**
     * These initializers run before any subclass constructor, so subclasses can use the converter
     * and renderer in their initComponents.
     */
    protected BaseConverter statusConverter = new ElectricityStatusConverter();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    private List<Component> baseEditableAlways = new ArrayList<Component>();
    private List<Component> baseEditableOnAdd = new ArrayList<Component>();

    /**
     * @return the entity shown
     */
    public abstract Object getEntity();

    /**
     * @param entity the entity to show
     */
    public abstract void setEntity(Object entity);

    /**
     * @param component a field that the host form enables on add and on edit
     */
    protected void addBaseEditableAlways(Component component) {
        baseEditableAlways.add(component);
    }

    /**
     * @param component a field that the host form enables on add only
     */
    protected void addBaseEditableOnAdd(Component component) {
        baseEditableOnAdd.add(component);
    }

    /**
     * Returns the live list, not a copy. The host form enables these fields on add and on edit.
     */
    public List<Component> getBaseEditableAlways() {
        return baseEditableAlways;
    }

    /**
     * Live list of the fields the host form enables on add only.
     */
    public List<Component> getBaseEditableOnAdd() {
        return baseEditableOnAdd;
    }
}
