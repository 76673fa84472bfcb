/*
 * Swing form that shows one Unit's building code, unit name, square meters and status, with each
 * widget bound read-write through Beans Binding to a property path under the unit held by an
 * EntityContainer. setEntity swaps the unit inside that container, so the bindings made once in
 * initComponents show the new unit's values without being rebuilt. The constructor calls
 * initComponents first, because the editable-always registrations need the widgets to exist.
 */
package panel;

import converter.DoubleConverter;

import entity.Unit;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class UnitPanel extends BasePanel {

    private BaseLookup buildingCodeField;
    /**
     * Binding source for every field; the EL paths below start at its unit property, so a null
     * unit gives the null source values set on each binding.
     */
    private EntityContainer entityContainer;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JFormattedTextField squareMeterField;
    private JComboBox statusField;
    private JTextField unitNameField;
    /**
     * Holds the four bindings so they are all activated by one bind call at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Instance of {@link UnitPanel}
     */
    public UnitPanel() {
        // Must run first: the three registrations below pass fields that are still null until this
        // call creates them.
        initComponents();
        addBaseEditableAlways(buildingCodeField);
        addBaseEditableAlways(unitNameField);
        // statusField is not registered here, so only the building code, unit name and square
        // meter fields get the editable-always treatment.
        addBaseEditableAlways(squareMeterField);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUnit();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for any object that is not a Unit; null passes the
        // cast and leaves the bound fields empty.
        entityContainer.setUnit((Unit) entity);
    }

    /**
     * JComboBox is used as a raw type, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        buildingCodeField = new BaseLookup();
        unitNameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        statusField = new JComboBox();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        squareMeterField = new JFormattedTextField();

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6"); // NOI18N

        // The inherited statusConverter supplies both the item model and the binding converter, so
        // the combo items and the converted status values come from the same object.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        // A null unit or unreadable path sets the widget to null instead of failing, which clears
        // the field when no unit is loaded.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        unitNameField.setEnabled(false);
        unitNameField.setName("unitNameField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.unitName}"), unitNameField, BeanProperty.create("text"), "unitNameFieldText");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel2.setText("Building Code:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Unit Name:");
        jLabel3.setName("jLabel3"); // NOI18N

        buildingCodeField.setEnabled(false);
        buildingCodeField.setLookupType(BaseLookup.LookupType.Building);
        buildingCodeField.setName("buildingCodeField"); // NOI18N
        // The lookup widget is bound on its entity property, not on text, so the building code
        // moves as a whole value rather than as typed text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.buildingCode}"), buildingCodeField, BeanProperty.create("entity"), "buildingCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Display pattern groups thousands and keeps two decimals: 1234.5 is shown as 1,234.50 and
        // 0 as 0.00.
        squareMeterField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        squareMeterField.setEnabled(false);
        squareMeterField.setName("squareMeterField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${unit.squareMeters}"), squareMeterField, BeanProperty.create("value"), "squareMeterFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // DoubleConverter sits between the unit's squareMeters value and the formatted field's
        // value.
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel4.setText("Square Meters:");
        jLabel4.setName("jLabel4"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels share a trailing-aligned column so their right edges line up, and the fields
        // share a leading column that can stretch to Short.MAX_VALUE as the panel widens.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addContainerGap().
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                addComponent(jLabel2).
                addComponent(jLabel3).
                addComponent(jLabel6).
                addComponent(jLabel4)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(statusField, 0, 419, Short.MAX_VALUE).
                addComponent(unitNameField, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE).
                addComponent(buildingCodeField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                addComponent(squareMeterField)).
                addContainerGap()));
        // Rows run top to bottom as building code, unit name, square meters, then status, with a
        // stretchable gap soaking up extra height below.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                addContainerGap().
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addComponent(buildingCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(jLabel2)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(unitNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(jLabel3)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(squareMeterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(jLabel4)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addComponent(jLabel6)).
                addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Each label is given the same height as its widget; the square meter row is not linked.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{buildingCodeField, jLabel2});
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel3, unitNameField});
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel6, statusField});

        // Bindings do nothing until this call, so it comes last, after all four are added to the
        // group.
        bindingGroup.bind();
    }
}
