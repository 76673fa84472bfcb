/*
 * Shows and edits one building record in a form panel and lists that building's VECO bills in a
 * table. Each text, number, combo and lookup field is bound read-write to a property of the
 * building held in an EntityContainer, so swapping the building through setEntity changes what
 * every bound field shows. The bill table is bound to a separate observable list, which setEntity
 * refills from the building's own bill list. Adding or deleting a bill edits both lists so they
 * stay in step, and deleting also asks the enclosing BaseForm's entity manager to remove the bill.
 * initComponents must run before any other method, since it creates every component the others
 * use.
 */
package panel;

import common.Variables;

import converter.FloatConverter;

import editor.DoubleEditor;

import entity.Building;
import entity.Veco;

import form.BaseForm;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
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
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.PeriodRenderer;

/**
 * Form panel for one Building: callers hand it a building through setEntity and read it back with
 * getEntity, and the READ_WRITE bindings write edits made in the fields straight into that same
 * object.
 */
@SuppressWarnings({"FieldCanBeLocal", "serial"})
public class BuildingPanel extends BasePanel {

    //<editor-fold defaultstate="collapsed" desc=" Variables ">
    private EntityContainer entityContainer;
    // Taken from Variables.entityManager at run time and left null in a GUI builder's design mode;
    // here it is used only to create vecoQuery.
    private EntityManager PUEntityManager;
    // JPQL query whose WHERE clause is never true, so its result is always an empty list.
    private Query vecoQuery;
    // Rows of vecoTable: an observable list kept apart from the building's own bill list, so every
    // add, delete and setEntity must update both.
    private List<Veco> vecoList;
    private JButton addVecoButton;
    private JTextField address1Field;
    private JTextField address2Field;
    private JTextField buildingCodeField;
    private JTextField buildingNameField;
    private BaseLookup companyCodeField;
    private JButton deleteVecoButton;
    private JFormattedTextField electricityRateField;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JTextField phoneNoField;
    private JComboBox statusField;
    private JTable vecoTable;
    private JFormattedTextField waterMinField;
    private JFormattedTextField waterRateField;
    // Collects the field bindings made in initComponents; they are all bound together at its end,
    // once every component is configured.
    private BindingGroup bindingGroup;
    //</editor-fold>

    public BuildingPanel() {
        // Must come first: it creates the components passed below, which are still null before it
        // runs.
        initComponents();

        // The code and status fields are not passed here; the remaining input fields and the two
        // bill buttons are.
        addBaseEditableAlways(companyCodeField);
        addBaseEditableAlways(buildingNameField);
        addBaseEditableAlways(address1Field);
        addBaseEditableAlways(address2Field);
        addBaseEditableAlways(phoneNoField);
        addBaseEditableAlways(electricityRateField);
        addBaseEditableAlways(waterRateField);
        addBaseEditableAlways(addVecoButton);
        addBaseEditableAlways(deleteVecoButton);
        addBaseEditableAlways(waterMinField);
    }

    @Override
    public Object getEntity() {
        // Returns the building held in entityContainer, which the READ_WRITE bindings have been
        // updating as the user edits fields.
        return entityContainer.getBuilding();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast throws ClassCastException for anything other than a Building or null; null is
        // accepted and leaves the bill table empty.
        entityContainer.setBuilding((Building) entity);
        // Cleared first so bills of the previous building never stay in the table, including when
        // the new building is null.
        vecoList.clear();
        if (entityContainer.getBuilding() != null) {
            // Copies the building's bills into the table list; from here on the two lists are
            // edited side by side, e.g. adding a bill appends to both.
            vecoList.addAll(entityContainer.getBuilding().getVecoList());
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        // Beans.isDesignTime is true inside a GUI builder; there no database is touched and the
        // table gets an immutable empty list.
        PUEntityManager = Beans.isDesignTime() ? null : Variables.entityManager;
        vecoQuery = Beans.isDesignTime() ? null : PUEntityManager.createQuery("SELECT v FROM Veco v WHERE 0 = 1");
        // Wrapping the empty result in an observable list lets the table binding see later add and
        // remove calls and refresh its rows.
        vecoList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(vecoQuery.getResultList());

        buildingCodeField = new JTextField();
        jLabel6 = new JLabel();
        statusField = new JComboBox();
        jLabel1 = new JLabel();
        address1Field = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        jLabel4 = new JLabel();
        buildingNameField = new JTextField();
        companyCodeField = new BaseLookup();
        jLabel7 = new JLabel();
        address2Field = new JTextField();
        jLabel8 = new JLabel();
        electricityRateField = new JFormattedTextField();
        waterRateField = new JFormattedTextField();
        phoneNoField = new JTextField();
        jLabel9 = new JLabel();
        jScrollPane1 = new JScrollPane();
        vecoTable = new JTable();
        addVecoButton = new JButton();
        deleteVecoButton = new JButton();
        jLabel10 = new JLabel();
        waterMinField = new JFormattedTextField();

        buildingCodeField.setEnabled(false);
        buildingCodeField.setName("buildingCodeField");
        // With no building set, ${building.buildingCode} cannot be read and the field gets the
        // unreadable value; typed text is written back to the building.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.buildingCode}"), buildingCodeField, BeanProperty.create("text"), "buildingCodeFieldText");
        binding.setSourceNullValue(" ");
        binding.setSourceUnreadableValue("null");
        bindingGroup.addBinding(binding);

        jLabel6.setText("Status:");
        jLabel6.setName("jLabel6");

        // The combo's item model and the binding's converter both come from statusConverter, so
        // selections are converted to and from the building's status through the same object.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        jLabel1.setText("Code:");
        jLabel1.setName("jLabel1");

        address1Field.setEnabled(false);
        address1Field.setName("address1Field");
        // Null or unreadable addresses show as an empty field instead of failing the binding;
        // name, address 2 and phone follow the same pattern.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.address1}"), address1Field, BeanProperty.create("text"), "address1FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel2.setText("Name:");
        jLabel2.setName("jLabel2");

        jLabel3.setText("Address 2:");
        jLabel3.setName("jLabel3");

        jLabel5.setText("Water Rate:");
        jLabel5.setName("jLabel5");

        jLabel4.setText("Electricity Rate:");
        jLabel4.setName("jLabel4");

        buildingNameField.setEnabled(false);
        buildingNameField.setName("buildingNameField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.buildingName}"), buildingNameField, BeanProperty.create("text"), "buildingNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        companyCodeField.setEnabled(false);
        companyCodeField.setLookupType(BaseLookup.LookupType.Company);
        companyCodeField.setName("companyCodeField");
        // Binds the lookup's entity property, not text, so the building's companyCode receives
        // whatever the company lookup holds.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.companyCode}"), companyCodeField, BeanProperty.create("entity"), "companyCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel7.setText("Company:");
        jLabel7.setName("jLabel7");

        address2Field.setEnabled(false);
        address2Field.setName("address2Field");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.address2}"), address2Field, BeanProperty.create("text"), "address2FieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel8.setText("Address 1:");
        jLabel8.setName("jLabel8");

        // Two decimals without grouping: 1234.5 displays as 1234.50.
        electricityRateField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        electricityRateField.setEnabled(false);
        electricityRateField.setName("electricityRateField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.electricityRate}"), electricityRateField, BeanProperty.create("value"), "electricityRateFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        // FloatConverter sits between the formatter's Number value and the building property; the
        // water rate and water minimum bindings use it the same way.
        binding.setConverter(new FloatConverter());
        bindingGroup.addBinding(binding);

        // Grouping separators are shown here, so 1234.5 displays as 1,234.50, unlike the
        // electricity rate and water minimum fields.
        waterRateField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        waterRateField.setEnabled(false);
        waterRateField.setName("waterRateField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.waterRate}"), waterRateField, BeanProperty.create("value"), "waterRateFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new FloatConverter());
        bindingGroup.addBinding(binding);

        phoneNoField.setEnabled(false);
        phoneNoField.setName("phoneNoField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.phoneNo}"), phoneNoField, BeanProperty.create("text"), "phoneNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel9.setText("Phone:");
        jLabel9.setName("jLabel9");

        jScrollPane1.setName("jScrollPane1");

        vecoTable.setName("vecoTable");
        vecoTable.setRowHeight(20);
        // Rows come straight from vecoList, so adding to or removing from that list updates the
        // table.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, vecoList, vecoTable, "vecoTableElements");
        // Four read-only columns in the order Period, Amount, Consumption, Price; the column
        // indexes 0 to 3 used for renderers below depend on this order.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${amount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${consumption}"));
        columnBinding.setColumnName("Consumption");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound here rather than waiting for bindingGroup.bind, so the table's columns exist when
        // renderers are attached below.
        jTableBinding.bind();
        jScrollPane1.setViewportView(vecoTable);
        // Guards the getColumn calls, which throw when the column model is empty.
        if (vecoTable.getColumnModel().getColumnCount() > 0) {
            // The period column gets PeriodRenderer, while amount, consumption and price share
            // amountRenderer.
            vecoTable.getColumnModel().getColumn(0).setCellRenderer(new PeriodRenderer());
            vecoTable.getColumnModel().getColumn(1).setCellEditor(new DoubleEditor("#,##0.00"));
            vecoTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
            vecoTable.getColumnModel().getColumn(2).setCellEditor(new DoubleEditor("#,##0.00"));
            vecoTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            vecoTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        }

        addVecoButton.setText("Add VECO Bill");
        addVecoButton.setName("addVecoButton");
        addVecoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                addVecoButtonActionPerformed(evt);
            }
        });

        deleteVecoButton.setText("Delete VECO Bill");
        deleteVecoButton.setName("deleteVecoButton");
        deleteVecoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteVecoButtonActionPerformed(evt);
            }
        });

        jLabel10.setText("Water Minimum:");
        jLabel10.setName("jLabel10");

        // Same two-decimal, ungrouped format as the electricity rate field.
        waterMinField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00"))));
        waterMinField.setEnabled(false);
        waterMinField.setName("waterMinField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${building.waterMin}"), waterMinField, BeanProperty.create("value"), "waterMinField");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new FloatConverter());
        bindingGroup.addBinding(binding);

        // Two columns: labels and the two bill buttons right-aligned on the left, inputs on the
        // right; code with company, and electricity with water rate, share a row, the left field
        // fixed at 130 wide and the right one at 150.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jLabel1)
                        .addComponent(jLabel2)
                        .addComponent(jLabel3)
                        .addComponent(jLabel6)
                        .addComponent(jLabel8)
                        .addComponent(jLabel9)
                        .addComponent(deleteVecoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addVecoButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel4)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(address1Field, GroupLayout.Alignment.TRAILING)
                    .addComponent(buildingNameField, GroupLayout.Alignment.TRAILING)
                    .addComponent(address2Field)
                    .addComponent(phoneNoField)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(buildingCodeField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(companyCodeField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(electricityRateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(waterRateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addComponent(waterMinField))
                .addContainerGap())
        );
        // Rows top to bottom: code and company, name, address 1, address 2, phone, both rates,
        // water minimum, status, then the table at a fixed 150 high beside the buttons, which sit
        // at its bottom edge.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(buildingCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(jLabel7))
                    .addComponent(companyCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buildingNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(address2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(phoneNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(electricityRateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(waterRateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(waterMinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addVecoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteVecoButton)))
                .addContainerGap())
        );

        // Gives each label the same height as its field so these single-line rows line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {companyCodeField, jLabel7});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {buildingCodeField, jLabel1});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {buildingNameField, jLabel2});
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel6, statusField});

        // Activates the field bindings after all components, formatters and converters are set;
        // until then no field is linked to the building.
        bindingGroup.bind();
    }

    // Removes the selected bill from the table list and from the building, then has the entity
    // manager of the nearest enclosing BaseForm remove it; a building must be set before this
    // runs.
    private void deleteVecoButtonActionPerformed(ActionEvent evt) {
        // nothing to delete when no row is selected
        if (vecoTable.getSelectedRow() < 0) {
            return;
        }
        // convertRowIndexToModel maps the view row to vecoList's index, so the right bill is taken
        // even if the table is sorted; e.g. view row 0 may be model row 2.
        Veco veco = vecoList.get(vecoTable.convertRowIndexToModel(vecoTable.getSelectedRow()));
        // Both lists are edited because they are separate; removing from vecoList alone would
        // leave the bill in the building.
        entityContainer.getBuilding().getVecoList().remove(veco);
        vecoList.remove(veco);
        // Climbs the container chain until it reaches a BaseForm, whose entity manager is used for
        // the removal.
        Container parent = this.getParent();
        while (!(parent instanceof BaseForm)) {
            parent = parent.getParent();
        }
        ((BaseForm) parent).getBaseEntityManager().remove(veco);
    }

    // Asks for period, amount and consumption in an OK/Cancel dialog, checks them, derives the
    // price and appends the new bill to both lists; nothing changes on Cancel or when the dialog
    // is closed.
    private void addVecoButtonActionPerformed(ActionEvent evt) {
        JTextField period = new JTextField();
        JFormattedTextField amount = new JFormattedTextField(new NumberFormatter(new DecimalFormat("#,##0.00")));
        JFormattedTextField consumption = new JFormattedTextField(new NumberFormatter(new DecimalFormat("#,##0.00")));
        // Period is pre-filled with the current year and month as six digits, yyyyMM, and is
        // stored as typed.
        period.setText(new SimpleDateFormat("yyyyMM").format(new Date()));
        JOptionPane jop = new JOptionPane(new Object[]{
            new JLabel("Period: "), period,
            new JLabel("Amount: "), amount,
            new JLabel("Consumption: "), consumption,}, JOptionPane.INFORMATION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        // The dialog is modal, so setVisible blocks until the user closes it, and getValue then
        // holds the chosen option.
        JDialog dialog = jop.createDialog("Login");
        dialog.setVisible(true);
        // getValue is null when the dialog is closed without a choice; OK_OPTION is boxed for
        // equals, so only the OK button passes.
        if ((jop.getValue() != null) && jop.getValue().equals(JOptionPane.OK_OPTION)) {
            Veco veco = new Veco();
            veco.setPeriod(period.getText());
            // A field's value stays null when nothing valid was committed; Amount is checked
            // first, so with both empty the message names Amount.
            if (amount.getValue() == null || consumption.getValue() == null) {
                JOptionPane.showMessageDialog(this, veco.msgValueRequired(amount.getValue() == null ? "Amount" : "Consumption"));
                return;
            }
            // The formatter's value may be a Long or a Double, so it is parsed from its string:
            // entering 1,250 gives the value 1250, stored as 1250.0.
            veco.setAmount(Double.parseDouble(amount.getValue().toString()));
            veco.setConsumption(Double.parseDouble(consumption.getValue().toString()));
            // Rejected before the division below, where a zero consumption would give an infinite
            // or NaN price.
            if (veco.getConsumption() == 0) {
                JOptionPane.showMessageDialog(this, veco.msgValueCannotBeZero("Consumption"));
                return;
            }
            // Price per unit of consumption: amount 1500 over consumption 400 gives 3.75 before
            // round2.
            veco.setPrice(Veco.round2(veco.getAmount() / veco.getConsumption()));
            // Links the bill back to its building, then adds it to the table list and to the
            // building's list so both stay in step.
            veco.setBuildingCode(entityContainer.getBuilding());
            vecoList.add(veco);
            entityContainer.getBuilding().getVecoList().add(veco);
        }
    }
}
