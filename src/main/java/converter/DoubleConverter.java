package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * To convert between an entity's double and the value of a formatted text field
 */
public class DoubleConverter extends Converter<Double, Object> {

    @Override
    public Object convertForward(Double value) {
        return value;
    }

    @Override
    public Double convertReverse(Object value) {
        // An empty field yields null, which is stored as 0 rather than null.
        if (value == null) {
            return 0d;
        }
        return ((Number) value).doubleValue();
    }
}
