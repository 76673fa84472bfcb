/*
 * Maps single-character payment type codes to labels and back, and offers the labels as a combo
 * box model. Unknown or blank input gives null.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class PaymentTypeConverter extends BaseConverter {

    BidiMap map = new DualHashBidiMap();
    public PaymentTypeConverter(){
        map.put('C', "Check");
        map.put('M', "Cash");
        map.put('A', "Adjustment");
        map.put('T', "2037");
        map.put('O', "Online Trans");
    }

    public Object convertForward(Object arg) {

        // Only the first character is looked up, so a code is expected: "M" gives "Cash", while
        // the label "Cash" would read as 'C' and give "Check".
        if(arg != null && !arg.toString().trim().isEmpty()){
            Object result = map.get(arg.toString().charAt(0));
            if (result == null){
                return null;
            }
            return result.toString();
          }

        return null;

    }

    public Object convertReverse(Object arg) {

        if(arg == null) return null;

        // Needs the exact label: "Cash" gives 'M', while "M" or "cash" give null.
        Object result = map.getKey(arg.toString());
        if (result == null){
            return null;
        }

        return result.toString().charAt(0);
    }

    @Override
    public ComboBoxModel getModel() {

        DefaultComboBoxModel model = new DefaultComboBoxModel();

        // Order follows hash iteration, not the put order.
        Object[] values = map.values().toArray();
        for(int i=0; i<values.length; i++){
            model.addElement(values[i].toString());
        }

        return model;
    }

}
