package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * To convert between an entity's float and the value of a formatted text field
 */
public class FloatConverter extends Converter<Float, Object> {

    @Override
    public Object convertForward(Float value) {
        return value;
    }

    @Override
    public Float convertReverse(Object value) {
        // Keeps null, so emptying the field clears a nullable Float property such as a building
        // rate.
        if (value == null) {
            return null;
        }
        return ((Number) value).floatValue();
    }
}
