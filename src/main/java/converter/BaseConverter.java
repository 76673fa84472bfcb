package converter;

import javax.swing.ComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * All converters between an entity's code and its display name extend this class
 */
public abstract class BaseConverter extends Converter {

    /**
     * @return the display names, for a combo box bound through this converter
     */
    public abstract ComboBoxModel getModel();
}
