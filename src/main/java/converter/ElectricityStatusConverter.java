/*
 * Maps the electricity status codes A, N and D to labels and back, and offers the labels as a
 * combo box model. Unknown or blank input gives null.
 */
package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

/**
 * To convert electricity status
 */
public class ElectricityStatusConverter  extends BaseConverter{
    BidiMap map = new DualHashBidiMap();
    public ElectricityStatusConverter(){
        map.put('A', "Active");
        map.put('N', "Not Applicable");
        map.put('D', "Disconnected");
    }

    public Object convertForward(Object arg) {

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

        // Reads the first character as a code and returns the first character of its label: "Not
        // Applicable" gives 'N'. This holds because every label begins with its code letter; a
        // label starting with any other letter gives null.
        Object result = map.get(arg.toString().charAt(0));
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
