/*
 * Drives an internal-frame screen for entering and maintaining rental contracts: a summary table
 * on the left lists open contracts, and the right-hand panel edits the selected contract, its
 * leased units and its bills. Beans Binding ties each detail field to the summary table's selected
 * contract, while two observable lists (bills and unit links) are refilled from that contract
 * every time the selection changes. Button handlers build new Bill and Unitcontract objects and
 * add them both to the contract's own collections and to the lists the widgets show. Approve,
 * close and save work through one shared EntityManager and its transaction, with BaseTransaction
 * supplying the add/edit/save/cancel flow.
 */
package form.transaction;

import common.LoginInfo;

import converter.DoubleConverter;
import converter.IntegerConverter;

import editor.DoubleEditor;

import entity.Bill;
import entity.Building;
import entity.Contract;
import entity.Unit;
import entity.Unitcontract;

import form.BaseForm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.UnitDialog;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JListBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.DateRenderer;

import report.ReportLoader;

public class ContractEntry extends BaseTransaction {

    private JFormattedTextField RepairField;
    private JButton addAdvertisingBillButton;
    private JButton addAlFrescoBillButton;
    private JButton addButton;
    private JButton addElectricityBillButton;
    private JButton addOtherBillButton;
    private JButton addPenaltyButton;
    private JButton addRepairBillButton;
    private JButton addUnitButton;
    private JButton addWaterBillButton;
    private JFormattedTextField alFrescoField;
    private JButton approveButton;
    private JFormattedTextField balanceField;
    /**
     * Observable list behind billTable; it holds the bills of the currently selected contract only
     * and is cleared and refilled in rowSelectionChanged, so it must be changed in place rather
     * than reassigned or the table binding loses track of it.
     */
    private List<Bill> billList;
    private Query billQuery;
    private JTable billTable;
    private BaseLookup buildingCodeField;
    private JButton cancelButton;
    /**
     * Observable list behind summaryTable and also handed to the base class as its record list;
     * load() clears and refills this same object so the table binding keeps working.
     */
    private List<Contract> contractList;
    private JTextField contractNoField;
    private Query contractQuery;
    private JLabel contractStatusLabel;
    private JTextField customerNameField;
    private JFormattedTextField declaredRentField;
    private JButton deleteButton;
    private JButton editButton;
    private JFormattedTextField electricityMultiplierField;
    private JComboBox electricityStatusField;
    private JTextField emailField;
    /**
     * Single EntityManager shared by this form and the base class; all queries, persists, removes,
     * merges and the approve/close transactions go through it, so entities shown here stay managed
     * by the same context.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSeparator jSeparator1;
    private JFormattedTextField monthlyRentField;
    private JButton printButton;
    private JButton removeBillButton;
    private JButton removeUnitButton;
    private JButton saveButton;
    private JTable summaryTable;
    private JList unitcontractJList;
    /**
     * Observable list behind unitcontractJList, refilled from the selected contract's unit links;
     * canSave also reads it to build the set of unit IDs checked for overlapping contracts.
     */
    private List<Unitcontract> unitcontractList;
    private Query unitcontractQuery;
    private JCheckBox vatField;
    private JFormattedTextField waterMultiplierField;
    private JComboBox waterStatusField;
    /**
     * Holds every binding made in initComponents; it is passed to the base class and bound once at
     * the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the widgets, then registers the filter controls, tables, list, entity class,
     * EntityManager, binding group and CRUD buttons with the base class, which then runs the
     * add/edit/save/cancel cycle using them.
     */
    public ContractEntry() {
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(contractList);
        setBaseClass(Contract.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);

        // The building can be picked only while adding a contract; once saved, a contract keeps
        // its building unless addUnit assigns one to a contract that still has none.
        addBaseEditableOnAdd(buildingCodeField);

        // These fields and bill/unit buttons are registered as editable in every editing state,
        // not just on add; outside editing they stay in the disabled state set in initComponents.
        addBaseEditableAlways(customerNameField);
        addBaseEditableAlways(electricityStatusField);
        addBaseEditableAlways(waterStatusField);
        addBaseEditableAlways(waterMultiplierField);
        addBaseEditableAlways(electricityMultiplierField);
        addBaseEditableAlways(alFrescoField);
        addBaseEditableAlways(RepairField);
        addBaseEditableAlways(emailField);
        addBaseEditableAlways(vatField);
        addBaseEditableAlways(addUnitButton);
        addBaseEditableAlways(removeUnitButton);
        addBaseEditableAlways(addElectricityBillButton);
        addBaseEditableAlways(addWaterBillButton);
        addBaseEditableAlways(addOtherBillButton);
        addBaseEditableAlways(addRepairBillButton);
        addBaseEditableAlways(addAdvertisingBillButton);
        addBaseEditableAlways(removeBillButton);
        addBaseEditableAlways(addAlFrescoBillButton);
        addBaseEditableAlways(addPenaltyButton);
        addBaseEditableAlways(monthlyRentField);
        
        addBaseEditableAlways(declaredRentField);

        setFieldProperties(billTable);

        // initComponents leaves placeholder text in the status label, so it is blanked here;
        // rowSelectionChanged later sets it to "Contract Ended" for closed contracts.
        contractStatusLabel.setText("");
    }

    /**
     * Creates the persistence objects and initial lists, builds every widget with its binding and
     * layout, then binds the whole group and packs the frame; the Beans.isDesignTime guards keep a
     * GUI designer from opening a database connection.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Opens the "PU" persistence unit; every query below depends on this entity manager, so it
        // must be created first.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Contracts are reached through Unitcontract with an inner join, so only contracts linked
        // to at least one unit appear, DISTINCT removes repeats for multi-unit contracts, and
        // statuses 'D' and 'C' are left out; load() repeats this exact query.
        contractQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT DISTINCT c FROM Unitcontract u JOIN u.contractNo c WHERE c.status != 'D' AND c.status != 'C' ORDER BY c.buildingCode.buildingName, u.unitID.unitName ");
        contractList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(contractQuery.getResultList());
        // The condition 0=1 never matches, so the bill list starts empty and is filled per
        // contract in rowSelectionChanged.
        billQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bill b WHERE 0=1");
        billList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(billQuery.getResultList());
        // Loads every unit link at start, but rowSelectionChanged clears this list and refills it
        // from the selected contract, so the full result only serves as the list's starting
        // content.
        unitcontractQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Unitcontract u");
        unitcontractList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(unitcontractQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        addWaterBillButton = new JButton();
        jScrollPane2 = new JScrollPane();
        billTable = new JTable();
        removeBillButton = new JButton();
        jSeparator1 = new JSeparator();
        jLabel5 = new JLabel();
        contractNoField = new JTextField();
        customerNameField = new JTextField();
        jLabel9 = new JLabel();
        addElectricityBillButton = new JButton();
        jScrollPane3 = new JScrollPane();
        unitcontractJList = new JList();
        addUnitButton = new JButton();
        removeUnitButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        approveButton = new JButton();
        cancelButton = new JButton();
        printButton = new JButton();
        editButton = new JButton();
        waterStatusField = new JComboBox();
        jLabel3 = new JLabel();
        electricityStatusField = new JComboBox();
        jLabel4 = new JLabel();
        waterMultiplierField = new JFormattedTextField();
        jLabel6 = new JLabel();
        electricityMultiplierField = new JFormattedTextField();
        jLabel11 = new JLabel();
        addOtherBillButton = new JButton();
        deleteButton = new JButton();
        buildingCodeField = new BaseLookup();
        jLabel12 = new JLabel();
        monthlyRentField = new JFormattedTextField();
        jLabel1 = new JLabel();
        balanceField = new JFormattedTextField();
        jLabel2 = new JLabel();
        vatField = new JCheckBox();
        addAdvertisingBillButton = new JButton();
        jLabel7 = new JLabel();
        declaredRentField = new JFormattedTextField();
        jLabel8 = new JLabel();
        alFrescoField = new JFormattedTextField();
        addAlFrescoBillButton = new JButton();
        addRepairBillButton = new JButton();
        RepairField = new JFormattedTextField();
        jLabel10 = new JLabel();
        contractStatusLabel = new JLabel();
        addPenaltyButton = new JButton();
        emailField = new JTextField();
        jLabel13 = new JLabel();
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Read-only columns show building, unit text and customer of each contract in
        // contractList; the Unit column reads the contract's units property, which addUnit
        // refreshes by firing a "units" property change.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractList, summaryTable, "summaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode}"));
        columnBinding.setColumnName("Building");
        columnBinding.setColumnClass(Building.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${units}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // Column widths and renderers can be set only once the table binding has created the
        // columns, which is why bind() is called on the table bindings before this block instead
        // of waiting for bindingGroup.bind().
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        }

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(723, 500));

        addWaterBillButton.setText("Add Water Bill");
        addWaterBillButton.setName("addWaterBillButton"); // NOI18N
        addWaterBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addWaterBillButtonActionPerformed(evt);
            }
        });

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        billTable.setAutoCreateRowSorter(true);
        billTable.setName("billTable"); // NOI18N

        // Every bill column is marked non-editable in the binding; updateButtonState then switches
        // editability per column header name through enableColumn depending on the form state.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, billList, billTable, "billTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billType}"));
        columnBinding.setColumnName("Bill Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${meterNo}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReading}"));
        columnBinding.setColumnName("Previous Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReadingDate}"));
        columnBinding.setColumnName("Previous Reading Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReading}"));
        columnBinding.setColumnName("Current Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReadingDate}"));
        columnBinding.setColumnName("Current Reading Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${vat}"));
        columnBinding.setColumnName("VAT");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dueAmount}"));
        columnBinding.setColumnName("Due");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(billTable);
        // Model columns are, in order: 0 Period, 1 Bill Type, 2 meter number, 3 previous reading,
        // 4 its date, 5 current reading, 6 its date, 7 price, 8 VAT, 9 due amount; editors and
        // renderers below are attached by these indexes, so adding or reordering column bindings
        // shifts them.
        if (billTable.getColumnModel().getColumnCount() > 0) {
            billTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            billTable.getColumnModel().getColumn(0).setCellRenderer(periodRenderer);
            billTable.getColumnModel().getColumn(1).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(1).setCellRenderer(billTypeRenderer);
            billTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            // Numeric cells are edited with two decimals and thousands separators, for example
            // 1234.5 is shown for editing as 1,234.50.
            billTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(4).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(4).setCellRenderer(new DateRenderer());
            billTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(6).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(6).setCellRenderer(new DateRenderer());
            billTable.getColumnModel().getColumn(7).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(7).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(9).setResizable(false);
            billTable.getColumnModel().getColumn(9).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(9).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
        }

        removeBillButton.setText("Remove Bill");
        removeBillButton.setName("removeBillButton"); // NOI18N
        removeBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeBillButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Contract No.:");
        jLabel5.setName("jLabel5"); // NOI18N

        contractNoField.setEnabled(false);
        contractNoField.setName("contractNoField"); // NOI18N
        // Detail fields bind to summaryTable's selectedElement, so they follow the selected
        // contract; a null or unreadable source shows as empty text rather than the word null.
        Binding binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.contractNo}"), contractNoField, BeanProperty.create("text"), "contractNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        customerNameField.setEnabled(false);
        customerNameField.setName("customerNameField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.customerName}"), customerNameField, BeanProperty.create("text"), "customerNameFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Customer Name:");
        jLabel9.setName("jLabel9"); // NOI18N

        addElectricityBillButton.setText("Add Electricity Bill");
        addElectricityBillButton.setName("addElectricityBillButton"); // NOI18N
        addElectricityBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addElectricityBillButtonActionPerformed(evt);
            }
        });

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        unitcontractJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        unitcontractJList.setName("unitcontractJList"); // NOI18N

        JListBinding jListBinding = SwingBindings.createJListBinding(AutoBinding.UpdateStrategy.READ_WRITE, unitcontractList, unitcontractJList, "unitcontractJListElements");
        jListBinding.setDetailBinding(ELProperty.create("${unitID}"));
        jListBinding.setSourceNullValue(null);
        jListBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jListBinding);

        jScrollPane3.setViewportView(unitcontractJList);

        addUnitButton.setText("Add Unit");
        addUnitButton.setName("addUnitButton"); // NOI18N
        addUnitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addUnitButtonActionPerformed(evt);
            }
        });

        removeUnitButton.setText("Remove Unit");
        removeUnitButton.setName("removeUnitButton"); // NOI18N
        removeUnitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeUnitButtonActionPerformed(evt);
            }
        });

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        approveButton.setMnemonic('p');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        waterStatusField.setModel(electricityStatusConverter.getModel());
        waterStatusField.setEnabled(false);
        waterStatusField.setName("waterStatusField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.waterStatus}"), waterStatusField, BeanProperty.create("selectedItem"), "waterStatusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(electricityStatusConverter);
        bindingGroup.addBinding(binding);

        jLabel3.setText("Water:");
        jLabel3.setName("jLabel3"); // NOI18N

        // The combo's choices come from the converter's own model and the same converter maps
        // between the stored status value and the displayed item, so the model and converter must
        // stay paired.
        electricityStatusField.setModel(electricityStatusConverter.getModel());
        electricityStatusField.setEnabled(false);
        electricityStatusField.setName("electricityStatusField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.electricityStatus}"), electricityStatusField, BeanProperty.create("selectedItem"), "electricityStatusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(electricityStatusConverter);
        bindingGroup.addBinding(binding);

        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("Electricity:");
        jLabel4.setName("jLabel4"); // NOI18N

        // The "#0" pattern shows whole meter counts with no decimals, and IntegerConverter turns
        // the field's Number value back into the Integer the contract property holds.
        waterMultiplierField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        waterMultiplierField.setEnabled(false);
        waterMultiplierField.setName("waterMultiplierField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.waterMultiplier}"), waterMultiplierField, BeanProperty.create("value"), "waterMultiplierFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new IntegerConverter());
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("# of Meters:");
        jLabel6.setName("jLabel6"); // NOI18N

        electricityMultiplierField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        electricityMultiplierField.setEnabled(false);
        electricityMultiplierField.setName("electricityMultiplierField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.electricityMultiplier}"), electricityMultiplierField, BeanProperty.create("value"), "electricityMultiplierFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new IntegerConverter());
        bindingGroup.addBinding(binding);

        jLabel11.setText("# of Meters:");
        jLabel11.setName("jLabel11"); // NOI18N

        addOtherBillButton.setText("Add Maintenance");
        addOtherBillButton.setName("addOtherBillButton"); // NOI18N
        addOtherBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addOtherBillButtonActionPerformed(evt);
            }
        });

        deleteButton.setText("End Contract");
        deleteButton.setName("deleteButton"); // NOI18N
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        buildingCodeField.setLookupType(BaseLookup.LookupType.Building);
        buildingCodeField.setName("buildingCodeField"); // NOI18N
        // The lookup widget exposes the chosen Building through its entity property, so the
        // contract's buildingCode is set directly to a Building object.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.buildingCode}"), buildingCodeField, BeanProperty.create("entity"), "buildingCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Building:");
        jLabel12.setName("jLabel12"); // NOI18N

        // Money fields use "#,##0.00", so a rent of 12500.5 displays as 12,500.50, and
        // DoubleConverter maps the field value to the contract's Double property.
        monthlyRentField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        monthlyRentField.setEnabled(false);
        monthlyRentField.setName("monthlyRentField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.monthlyRent}"), monthlyRentField, BeanProperty.create("value"), "monthlyRentFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel1.setText("Maintenance:");
        jLabel1.setName("jLabel1"); // NOI18N

        balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        balanceField.setEnabled(false);
        balanceField.setName("balanceField"); // NOI18N
        // Balance is bound READ only with no null values set, so edits in this field never flow
        // back to the contract.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ, summaryTable, ELProperty.create("${selectedElement.balance}"), balanceField, BeanProperty.create("value"), "balanceFieldValue");
        bindingGroup.addBinding(binding);

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Advertising:");
        jLabel2.setName("jLabel2"); // NOI18N

        vatField.setText("VAT");
        vatField.setEnabled(false);
        vatField.setName("vatField"); // NOI18N
        // A contract whose vat flag is null shows the checkbox cleared, since null and unreadable
        // sources map to false.
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.vat}"), vatField, BeanProperty.create("selected"), "vatFieldSelected");
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        addAdvertisingBillButton.setText("Add Advertising Bill");
        addAdvertisingBillButton.setName("addAdvertisingBillButton"); // NOI18N
        addAdvertisingBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addAdvertisingBillButtonActionPerformed(evt);
            }
        });

        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Balance:");
        jLabel7.setName("jLabel7"); // NOI18N

        declaredRentField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        declaredRentField.setEnabled(false);
        declaredRentField.setName("declaredRentField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.declaredRent}"), declaredRentField, BeanProperty.create("value"), "declaredRentFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        jLabel8.setText("Al Fresco:");
        jLabel8.setName("jLabel8"); // NOI18N

        alFrescoField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        alFrescoField.setEnabled(false);
        alFrescoField.setName("alFrescoField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.alFresco}"), alFrescoField, BeanProperty.create("value"), "alFrescoFieldValue");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);

        addAlFrescoBillButton.setText("Add Al Fresco");
        addAlFrescoBillButton.setName("addAlFrescoBillButton"); // NOI18N
        addAlFrescoBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addAlFrescoBillButtonActionPerformed(evt);
            }
        });

        addRepairBillButton.setText("Add Repairs");
        addRepairBillButton.setName("addRepairBillButton"); // NOI18N
        addRepairBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addRepairBillButtonActionPerformed(evt);
            }
        });

        RepairField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        RepairField.setEnabled(false);
        RepairField.setName("RepairField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.repair}"), RepairField, BeanProperty.create("value"));
        binding.setConverter(new DoubleConverter());
        bindingGroup.addBinding(binding);
        RepairField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RepairFieldActionPerformed(evt);
            }
        });

        jLabel10.setText("Repairs:");
        jLabel10.setName("jLabel10"); // NOI18N

        // Red text makes the "Contract Ended" notice set in rowSelectionChanged stand out.
        contractStatusLabel.setForeground(new Color(255, 0, 0));
        contractStatusLabel.setText("# of Meters:");
        contractStatusLabel.setName("contractStatusLabel"); // NOI18N

        addPenaltyButton.setText("Add Penalty");
        addPenaltyButton.setName("addPenaltyButton"); // NOI18N
        addPenaltyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addPenaltyButtonActionPerformed(evt);
            }
        });

        emailField.setEnabled(false);
        emailField.setName("emailField"); // NOI18N
        binding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.email}"), emailField, BeanProperty.create("text"));
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);
        emailField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emailFieldActionPerformed(evt);
            }
        });

        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Email:");
        jLabel13.setName("jLabel13"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(addPenaltyButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addAlFrescoBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addAdvertisingBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addOtherBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addRepairBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addElectricityBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addWaterBillButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(removeBillButton))
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jScrollPane2, Alignment.LEADING)
                        .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(jSeparator1)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                            .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(addUnitButton)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(removeUnitButton))
                                            .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                        .addComponent(vatField))
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING, false)
                                        .addComponent(contractStatusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel1)
                                                .addComponent(jLabel9, Alignment.LEADING))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                                .addComponent(monthlyRentField, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                                                .addComponent(contractNoField)
                                                .addComponent(customerNameField, Alignment.TRAILING)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel11)
                                                .addComponent(jLabel8)
                                                .addComponent(jLabel10))
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                                .addComponent(electricityStatusField, Alignment.TRAILING, 0, 270, Short.MAX_VALUE)
                                                .addComponent(electricityMultiplierField)
                                                .addComponent(alFrescoField)
                                                .addComponent(RepairField, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE))))
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(6, 6, 6)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel7, Alignment.TRAILING)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(5, 5, 5)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabel13, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                                    .addComponent(jLabel3, Alignment.TRAILING)
                                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                                        .addGap(15, 15, 15)))))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(5, 5, 5)
                                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                        .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                            .addGap(6, 6, 6)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(balanceField)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                    .addComponent(approveButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(addButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(editButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(deleteButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(saveButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(cancelButton)
                                                    .addPreferredGap(ComponentPlacement.RELATED)
                                                    .addComponent(printButton))))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(6, 6, 6)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                                                .addComponent(waterMultiplierField)
                                                .addComponent(waterStatusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addGroup(Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                            .addPreferredGap(ComponentPlacement.RELATED)
                                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(declaredRentField, Alignment.TRAILING)
                                                .addComponent(emailField)
                                                .addComponent(buildingCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                            .addGap(6, 6, 6))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jLabel5)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(contractNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel12))
                            .addComponent(buildingCodeField, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(customerNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel9))
                            .addComponent(emailField)
                            .addComponent(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(monthlyRentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(declaredRentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(RepairField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel8, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(waterStatusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel3)
                                .addComponent(alFrescoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addGap(4, 4, 4)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(waterMultiplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6)
                            .addComponent(removeUnitButton)
                            .addComponent(addUnitButton))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(electricityStatusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel4))
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(electricityMultiplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel11))))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(vatField)
                        .addComponent(contractStatusLabel))
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(approveButton)
                        .addComponent(addButton)
                        .addComponent(editButton)
                        .addComponent(deleteButton)
                        .addComponent(saveButton)
                        .addComponent(cancelButton)
                        .addComponent(printButton)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(removeBillButton)
                    .addComponent(addWaterBillButton)
                    .addComponent(addElectricityBillButton)
                    .addComponent(addOtherBillButton)
                    .addComponent(addAdvertisingBillButton)
                    .addComponent(addAlFrescoBillButton)
                    .addComponent(addRepairBillButton)
                    .addComponent(addPenaltyButton))
                .addContainerGap())
        );

        // Linking vertical sizes keeps the building lookup, contract number field and its label
        // the same height on the first row.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {buildingCodeField, contractNoField, jLabel5});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {customerNameField, jLabel9});

        filterComboBox.setName("filterComboBox"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        // Content pane: filter controls above the 375-pixel summary table on the left, the detail
        // panel stretching to fill the rest.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(filterField)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(filterButton))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 1136, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1))
        );

        // Binds every binding still unbound in the group, the field bindings to the selected
        // contract among them, after all widgets exist.
        bindingGroup.bind();

        pack();
    }

    /**
     * Creates an electricity bill ('E') for the selected contract; the period comes from the
     * bill's own getNextPeriod for that type, and no price is set here.
     */
    private void addElectricityBillButtonActionPerformed(ActionEvent evt) {
        Bill electricityBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        electricityBill.setContractNo(contract);
        electricityBill.setBillType('E');
        // A ParseException from the period calculation is only logged, so the bill is still added,
        // with no period set.
        try {
            electricityBill.setPeriod(electricityBill.getNextPeriod('E'));
        } catch (ParseException ex) {
            Logger.getLogger(ContractEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The bill goes into the contract's collection, which rowSelectionChanged reloads from,
        // and into billList, which the table displays; skipping either leaves the table and the
        // contract out of step.
        contract.getBillList().add(electricityBill);
        billList.add(electricityBill);

        // billList.size() - 1 is the model index of the bill just appended, so the new row becomes
        // selected.
        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Creates a water bill ('W'), priced from the water rate of the building that owns the
     * contract's first linked unit.
     */
    private void addWaterBillButtonActionPerformed(ActionEvent evt) {
        Bill waterBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        waterBill.setContractNo(contract);
        waterBill.setBillType('W');
        // The price lookup below needs at least one unit; with none, a message is shown and
        // nothing is added to either list.
        if (contract.getUnitcontractList().isEmpty()) {
            JOptionPane.showMessageDialog(this, contract.msgValueRequired("Unit(s)"));
            return;
        }
        try {
            waterBill.setPeriod(waterBill.getNextPeriod('W'));
        } catch (ParseException ex) {
            Logger.getLogger(ContractEntry.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Only the first unit link is consulted, and the building's water rate is narrowed with
        // floatValue before being stored as the price.
        waterBill.setPrice(contract.getUnitcontractList().get(0).getUnitID().getBuildingCode().getWaterRate().floatValue());
        contract.getBillList().add(waterBill);
        billList.add(waterBill);

        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Removes the selected bill from the table list, the entity manager and the contract's
     * collection, then selects the last remaining row.
     */
    private void removeBillButtonActionPerformed(ActionEvent evt) {
        if (billTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No bill selected to remove.");
            return;
        }
        // billTable sorts rows itself, so the view row is converted to a model index first; for
        // example, after sorting by period the top view row may be model row 3.
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        billList.remove(bill);
        // remove marks the bill for deletion in the persistence context; dropping it from the
        // contract's collection below keeps the contract from still holding it.
        entityManager.remove(bill);
        Contract contract = (Contract) fetchEntityFromList();
        contract.getBillList().remove(bill);
        selectRow(billTable, billList.size() - 1);
        
        billTable.requestFocusInWindow();
        // Focus moves back to the table with column 5, the current reading, selected.
        billTable.setColumnSelectionInterval(5, 5);
    }

    /**
     * Lets the user pick a unit in UnitDialog, links it to the selected contract through a new
     * Unitcontract, and refreshes the list and the summary row.
     */
    private void addUnitButtonActionPerformed(ActionEvent evt) {
        // When no transaction is active, performEdit is called first so the unit change is made in
        // edit mode before anything is persisted.
        if (!entityManager.getTransaction().isActive()) {
            performEdit(evt);
        }

        Contract contract = (Contract) fetchEntityFromList();
        // With no building chosen yet, an empty building code is passed to the dialog; otherwise
        // the dialog receives the contract's building code.
        String buildingCode = "";
        if (contract.getBuildingCode() != null) {
            buildingCode = contract.getBuildingCode().getBuildingCode();
        }
        StringBuilder filter = new StringBuilder();

        UnitDialog unitDialog = new UnitDialog(getMainMDI(), buildingCode, filter.toString(), getBaseEntityManager());
        // Places the dialog so its right edge lines up with the Add button's right edge: with the
        // button at x=800, 60 wide, and a 400-wide dialog, x becomes 800 - 400 + 60 = 460.
        Point p = addButton.getLocationOnScreen();
        p.move(p.x - unitDialog.getWidth() + addButton.getWidth(), p.y);
        unitDialog.setLocation(p);
        unitDialog.loadData();
        unitDialog.setVisible(true);

        // Only a non-null primary key from the dialog adds a unit; with null, nothing changes.
        if (unitDialog.getPrimaryKey() != null) {
            // The old units text is captured before the new link is added so the property change
            // fired at the end carries real old and new values.
            String oldUnits = contract.getUnits();

            Unit unit = entityManager.find(Unit.class, unitDialog.getPrimaryKey());
            Unitcontract unitcontract = new Unitcontract();
            unitcontract.setUnitID(unit);
            unitcontract.setContractNo(contract);
            contract.getUnitcontractList().add(unitcontract);

            // A contract without a building takes the building of its first chosen unit.
            if (contract.getBuildingCode() == null) {
                contract.setBuildingCode(unit.getBuildingCode());
            }

            // The link is added to the displayed list and persisted, on top of being added to the
            // contract's own collection above.
            unitcontractList.add(unitcontract);
            entityManager.persist(unitcontract);

            // Selects the newest entry, which is at the end of the contract's link list because it
            // was appended last.
            unitcontractJList.setSelectedIndex(contract.getUnitcontractList().size() - 1);

            // Units whose building belongs to a company code containing "PROPERTY" set the
            // contract's electricity status to 'N'.
            if (unit.getBuildingCode().getCompanyCode().getCompanyCode().contains("PROPERTY")) {
                contract.setElectricityStatus('N');
            }

            // Firing "units" lets the summary table's Unit column, bound to ${units}, redraw with
            // the new unit included.
            contract.firePropertyChange("units", oldUnits, contract.getUnits());
        }
    }

    /**
     * Runs in its own transaction: the contract is refreshed and locked, then a status of 'N'
     * becomes 'A' with approver and date set and the transaction is committed; any other status
     * rolls back with a message.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        entityManager.getTransaction().begin();
        Contract contract = (Contract) refreshAndLockEntity();
        if (contract.getStatus() == 'N') {
            contract.setStatus('A');
            // merge returns a copy of the logged-in user managed by this entity manager, which is
            // what gets stored as the approver.
            contract.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            contract.setApprovedDate(new Date());
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, contract.getContractNo() + " has been approved.");
        } else {
            JOptionPane.showMessageDialog(this, "This record is already approved.");
            entityManager.getTransaction().rollback();
        }

        // Reloads bills, units and button states so Approve turns off and Print can turn on for
        // the now-approved contract.
        rowSelectionChanged();
    }

    /**
     * Shows the utility bill report for the selected contract and the period of the selected bill;
     * a report error is shown to the user instead of being thrown.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        if (billTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No bill selected to print.");
            return;
        }
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        try {
            ReportLoader.showUtilityBill(((Contract) fetchEntityFromList()).getContractNo(), bill.getPeriod(), entityManager);
            System.out.println("ContractNo " + ((Contract) fetchEntityFromList()).getContractNo());
            System.out.println("period " + bill.getPeriod());
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

    }

    /**
     * Removes the link between the selected contract and the unit picked in unitcontractJList,
     * from the displayed list, the entity manager and the contract's collection.
     */
    private void removeUnitButtonActionPerformed(ActionEvent evt) {
        if (!entityManager.getTransaction().isActive()) {
            performEdit(evt);
        }

        Contract contract = (Contract) fetchEntityFromList();
        if (unitcontractJList.getSelectedValue() != null && !contract.getUnitcontractList().isEmpty()) {
            for (int i = 0; i < contract.getUnitcontractList().size(); i++) {
                // The list displays each link's unitID through its detail binding, so the selected
                // value is a Unit, matched here by object identity against each link's unit.
                if (contract.getUnitcontractList().get(i).getUnitID() == (Unit) unitcontractJList.getSelectedValue()) {
                    Unitcontract unitcontract = contract.getUnitcontractList().get(i);
                    unitcontractList.remove(unitcontract);
                    entityManager.remove(unitcontract);
                    contract.getUnitcontractList().remove(unitcontract);
                    // When links remain, the selection moves to the last one; when none remain,
                    // the selection is left alone.
                    if (!contract.getUnitcontractList().isEmpty()) {
                        unitcontractJList.setSelectedIndex(contract.getUnitcontractList().size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Adds a maintenance bill ('O') priced at the contract's monthlyRent, the field labelled
     * Maintenance on this form.
     */
    private void addOtherBillButtonActionPerformed(ActionEvent evt) {
        Bill otherBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        otherBill.setContractNo(contract);
        otherBill.setBillType('O');
        otherBill.setPrice(contract.getMonthlyRent());
        contract.getBillList().add(otherBill);
        billList.add(otherBill);

        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Adds an advertising bill ('B') priced at the contract's declaredRent, the field labelled
     * Advertising.
     */
    private void addAdvertisingBillButtonActionPerformed(ActionEvent evt) {
        Bill otherBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        otherBill.setContractNo(contract);
        otherBill.setBillType('B');
        otherBill.setPrice(contract.getDeclaredRent());
        contract.getBillList().add(otherBill);
        billList.add(otherBill);

        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Adds an al fresco bill ('F') priced at the contract's alFresco amount.
     */
    private void addAlFrescoBillButtonActionPerformed(ActionEvent evt) {
        Bill frescoBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        frescoBill.setContractNo(contract);
        frescoBill.setBillType('F');
        frescoBill.setPrice(contract.getAlFresco());
        contract.getBillList().add(frescoBill);
        billList.add(frescoBill);

        selectRow(billTable, billList.size() - 1);
    }

    /**
     * Adds a repairs bill ('K') priced at the contract's repair amount.
     */
    private void addRepairBillButtonActionPerformed(ActionEvent evt) {
        Bill otherBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        otherBill.setContractNo(contract);
        otherBill.setBillType('K');
        otherBill.setPrice(contract.getRepair());
        contract.getBillList().add(otherBill);
        billList.add(otherBill);

        selectRow(billTable, billList.size() - 1);
    }

    private void RepairFieldActionPerformed(ActionEvent evt) {
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
    }

    private void filterButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * Adds a penalty bill ('P') with no price set, so the amount is entered afterwards in the
     * table.
     */
    private void addPenaltyButtonActionPerformed(ActionEvent evt) {
        Bill penaltyBill = new Bill();
        Contract contract = (Contract) fetchEntityFromList();
        penaltyBill.setContractNo(contract);
        penaltyBill.setBillType('P');
        contract.getBillList().add(penaltyBill);
        billList.add(penaltyBill);

        selectRow(billTable, billList.size() - 1);
    }

    private void emailFieldActionPerformed(ActionEvent evt) {
    }

    /**
     * Closing a contract is allowed for every record; performDelete closes it rather than deleting
     * it.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * "End Contract" sets status 'C' in a locked transaction; load then re-runs the summary query,
     * which excludes 'C', so the closed contract leaves the table.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        entityManager.getTransaction().begin();
        Contract contract = (Contract) refreshAndLockEntity();
        contract.setStatus('C');
        contract.update();
        entityManager.getTransaction().commit();
        load();
        rowSelectionChanged();

        JOptionPane.showMessageDialog(this, "Contract closed.");
    }

    /**
     * Rejects a save when any unit linked in the form is also linked to another contract that is
     * not closed and whose dates collide with this one.
     */
    @Override
    protected boolean canSave() {
        Contract contract = (Contract) fetchEntityFromList();
        // Finds every non-closed contract holding any of the listed unit IDs, the contract being
        // saved included.
        Query query = entityManager.createQuery("SELECT c FROM Unitcontract uc JOIN uc.contractNo c WHERE c.status <> 'C' AND uc.unitID.unitID IN :units");
        List<Integer> unitList = new ArrayList<Integer>();

        // Unit IDs come from unitcontractList, the links currently shown for the selected
        // contract, including ones added during this edit.
        for (int i = 0; i < unitcontractList.size(); i++) {
            unitList.add(unitcontractList.get(i).getUnitID().getUnitID());
        }

        query.setParameter("units", unitList);
        List<Contract> otherContracts = (List<Contract>) query.getResultList();

        for (int i = 0; i < otherContracts.size(); i++) {
            // A saved contract (one with a contract number) equal to a result is itself and is
            // skipped; a new contract has no number yet, so nothing is skipped for it.
            if (contract.getContractNo() != null && contract.equals(otherContracts.get(i))) {
                continue;
            }

            // Overlap test when both dates are set: start not after the other's end and end not
            // before the other's start; for example Jan 1 to Jun 30 against Mar 1 to Dec 31
            // collides and the save stops.
            if (contract.getContractStart() != null && contract.getContractEnd() != null && !contract.getContractStart().after(otherContracts.get(i).getContractEnd()) && !contract.getContractEnd().before(otherContracts.get(i).getContractStart())) {
                JOptionPane.showMessageDialog(this, "Unit is still being occupied by " + otherContracts.get(i).getCustomerName() + " during this date.");
                return false;
            }

            // Also rejects when only the end date is needed: an end falling strictly inside the
            // other contract's start-to-end range, such as an end on May 15 against another
            // running Mar 1 to Dec 31.
            if (contract.getContractEnd() != null && contract.getContractEnd().before(otherContracts.get(i).getContractEnd()) && contract.getContractEnd().after(otherContracts.get(i).getContractStart())) {
                JOptionPane.showMessageDialog(this, "Unit is still being occupied by " + otherContracts.get(i).getCustomerName() + " during this date.");
                return false;
            }
        }

        return true;
    }

    /**
     * Called when the summary selection changes and after approve or close; it rebuilds the bill
     * and unit lists from the selected contract before the base class updates its own state.
     */
    @Override
    protected void rowSelectionChanged() {
        // Both lists are cleared first so no rows of the previous contract remain when no row is
        // selected.
        billList.clear();
        unitcontractList.clear();

        if (summaryTable.getSelectedRow() != -1) {
            Contract c = (Contract) fetchEntityFromList();
            
            // Closed contracts ('C') get the red "Contract Ended" notice; any other status blanks
            // it.
            if (c.getStatus() == 'C') {
                contractStatusLabel.setText("Contract Ended");
            } else 
              contractStatusLabel.setText("");
            
            // The most recent bill, the last one in the contract's list, is selected when the
            // contract has any bills.
            billList.addAll(c.getBillList());
            if (!billList.isEmpty()) {
                selectRow(billTable, billList.size() - 1);
            }
            
            unitcontractList.addAll(c.getUnitcontractList());
            updateButtonState();
        }
        // The base class is called last, after the lists already hold the new contract's data.
        super.rowSelectionChanged();
    }

    /**
     * Recomputes Approve, Print, bill column editability and the bill buttons from the form state,
     * the selected contract's status and the user's rights.
     */
    private void updateButtonState() {
        // Print and Approve start disabled and every listed bill column starts editable, so each
        // later branch only has to switch on or off what applies.
        printButton.setEnabled(false);
        approveButton.setEnabled(false);

        enableColumn(billTable, "Period", true);
        enableColumn(billTable, "Previous Reading", true);
        enableColumn(billTable, "Previous Reading Date", true);
        enableColumn(billTable, "Current Reading", true);
        enableColumn(billTable, "Current Reading Date", true);
        enableColumn(billTable, "Price", true);
        enableColumn(billTable, "Due", true);
        enableColumn(billTable, "Paid", true);
        enableColumn(billTable, "Base Amount", true);
        enableColumn(billTable, "Total Consumption", true);
        enableColumn(billTable, "Total Bill", true);
        enableColumn(billTable, "#", true);
        enableColumn(billTable, "VAT", true);
        
        if (summaryTable.getSelectedRow() != -1) {
            Contract c = (Contract) fetchEntityFromList();
            // In NORMAL (viewing) state Approve needs status 'N' and the "<title> - Approve"
            // right, Print needs status 'A' and the "<title> - Print" right, and all listed bill
            // columns are made read-only.
            if (formState == BaseForm.FormState.NORMAL) {
                if (c.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                    
                if(c.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Print")) {
                    printButton.setEnabled(true);
                } 
                
                enableColumn(billTable, "Period", false);
                enableColumn(billTable, "Previous Reading", false);
                enableColumn(billTable, "Previous Reading Date", false);
                enableColumn(billTable, "Current Reading", false);
                enableColumn(billTable, "Current Reading Date", false);
                enableColumn(billTable, "Price", false);
                enableColumn(billTable, "Due", false);
                enableColumn(billTable, "Paid", false);
                enableColumn(billTable, "Base Amount", false);
                enableColumn(billTable, "Total Consumption", false);
                enableColumn(billTable, "Total Bill", false);
                enableColumn(billTable, "#", false);
                enableColumn(billTable, "VAT", false);
            } else {
                addAdvertisingBillButton.setEnabled(c.getStatus() != 'C');
                addAlFrescoBillButton.setEnabled(c.getStatus() != 'C');
                addElectricityBillButton.setEnabled(c.getStatus() != 'C');
                addOtherBillButton.setEnabled(c.getStatus() != 'C');
                addRepairBillButton.setEnabled(c.getStatus() != 'C');
                addWaterBillButton.setEnabled(c.getStatus() != 'C');
                removeBillButton.setEnabled(c.getStatus() != 'C');
            } 
        }
    }

    /**
     * Remembers the selected bill row before the base class enters edit mode and selects it again
     * afterwards, so the same bill stays highlighted.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = billTable.getSelectedRow();
        super.performEdit(evt);
        selectRow(billTable, row);
    }

    /**
     * Every form state change ends with updateButtonState so buttons and bill columns match the
     * new state.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Only a newly added contract gets its number, from generateSeries with the "C-" prefix; an
     * edited contract keeps its number.
     */
    @Override
    protected void customSave() {
        if (formState == BaseForm.FormState.ADD) {
            ((Contract) fetchEntityFromList()).setContractNo(generateSeries("C-"));
        }
    }
    
    /**
     * Re-runs the summary query and refills contractList in place, so the bound summary table
     * shows the current set of open contracts.
     */
    public void load() {
        // Clearing and refilling the same list object is what the table binding observes;
        // assigning a new list to contractList would leave the table showing the old one.
        contractList.clear();
        StringBuilder query = new StringBuilder();
        query.append("SELECT DISTINCT c FROM Unitcontract u JOIN u.contractNo c WHERE c.status != 'D' AND c.status != 'C' ORDER BY c.buildingCode.buildingName, u.unitID.unitName  ");
        contractQuery = entityManager.createQuery(query.toString());
        contractList.addAll(contractQuery.getResultList());
    }

}
