package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * To convert between an entity's int and the value of a formatted text field
 */
public class IntegerConverter extends Converter<Integer, Object> {

    @Override
    public Object convertForward(Integer value) {
        return value;
    }

    @Override
    public Integer convertReverse(Object value) {
        // An empty field is stored as 0. A fractional value is truncated, so 2.9 becomes 2.
        if (value == null) {
            return 0;
        }
        return ((Number) value).intValue();
    }
}
