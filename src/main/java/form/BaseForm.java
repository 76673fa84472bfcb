/*
 * Provides an abstract internal frame that runs the browse, add, edit, delete, filter and save
 * cycle for one table of JPA entities. A subclass registers its entity manager, backing list,
 * entity class, binding group, table and buttons through the setters. The add, edit, delete, save,
 * cancel and filter setters attach listeners that route clicks to the matching perform methods.
 * The form state (NORMAL, ADD or EDIT) decides which controls are enabled. Add and Edit begin a
 * transaction on the shared entity manager, which stays open until Save commits it or Cancel rolls
 * it back. setBaseTitle runs formLoad, so it should be called after the other setters.
 */
package form;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import converter.BaseConverter;
import converter.ElectricityStatusConverter;
import converter.FloatConverter;
import converter.IntegerConverter;
import converter.PaymentTypeConverter;

import editor.DateEditor;

import entity.BaseEntity;
import entity.Series;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FlushModeType;
import javax.persistence.LockModeType;
import javax.persistence.PessimisticLockException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.BillTypeRenderer;
import renderer.DateRenderer;
import renderer.PaymentTypeRenderer;
import renderer.PercentageRenderer;
import renderer.PeriodRenderer;

/**
 * Subclasses fill in the protected fields through the setters. They may override the hooks
 * canDelete, canSave, customDelete and customSave, or any perform method.
 */
public abstract class BaseForm extends JInternalFrame {

    /**
     * NORMAL is browsing. ADD means a new, persisted but uncommitted entity sits at the end of
     * baseList. EDIT means the selected entity was reloaded under a pessimistic lock inside an
     * open transaction.
     */
    public static enum FormState {

        NORMAL, ADD, EDIT
    };
    protected FormState formState = FormState.NORMAL;
    /**
     * Shared by all the transactional methods below. Only one transaction is open at a time, from
     * performAdd or performEdit until performSave or performCancel.
     */
    protected EntityManager baseEntityManager;
    /**
     * Holds the entities behind baseTable's model. The code maps view rows to list indexes with
     * convertRowIndexToModel, so the model row index must equal the list index.
     */
    protected List baseList;
    /**
     * Must have a public no-argument constructor, because performAdd creates records with
     * newInstance. It is also the entity type for every find call.
     */
    protected Class baseClass;
    /**
     * Searched by the enableColumn overloads that take no explicit group, to find the
     * JTableBinding behind a table.
     */
    protected BindingGroup baseBindingGroup;
    protected JTable baseTable;
    protected JComboBox baseFilterCombo;
    protected JTextField baseFilterField;
    protected JButton baseFilterButton;
    /**
     * Also the prefix of the rights names checked in setFormState, for example "Customers - Add".
     */
    protected String baseTitle;
    protected JButton baseAddButton;
    protected JButton baseEditButton;
    protected JButton baseDeleteButton;
    protected JButton baseSaveButton;
    protected JButton baseCancelButton;
    protected JButton basePostButton;
    protected JButton basePrintButton;
    /**
     * When still null at the first filter, performFilter creates a sorter over the table model and
     * reuses it on later filters.
     */
    protected TableRowSorter baseSorter;
    /**
     * Enabled in both ADD and EDIT and disabled in NORMAL.
     */
    protected List<Component> baseEditableAlways = new ArrayList<Component>();
    /**
     * Enabled only in ADD, for fields such as keys that must not change once saved, and disabled
     * in NORMAL.
     */
    protected List<Component> baseEditableOnAdd = new ArrayList<Component>();
    protected BaseConverter statusConverter;
    protected DefaultTableCellRenderer statusRenderer;
    protected FloatConverter floatConverter = new FloatConverter();
    protected IntegerConverter integerConverter = new IntegerConverter();
    protected DateRenderer dateRenderer = new DateRenderer();
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected PercentageRenderer percentageRenderer = new PercentageRenderer("0.##");
    /**
     * Pattern used by performFilter to parse text typed for a column whose name contains "Date".
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected BillTypeRenderer billTypeRenderer = new BillTypeRenderer();
    protected PaymentTypeRenderer paymentTypeRenderer = new PaymentTypeRenderer();
    protected PaymentTypeConverter paymentTypeConverter = new PaymentTypeConverter();
    protected PeriodRenderer periodRenderer = new PeriodRenderer();
    protected DateEditor dateEditor = new DateEditor();
    protected ElectricityStatusConverter electricityStatusConverter = new ElectricityStatusConverter();
    protected ElectricityStatusConverter waterStatusConverter = new ElectricityStatusConverter();

    public FormState getFormState() {
        return this.formState;
    }

    /**
     * Each control is enabled according to the new state, and a null control is skipped. For
     * example, EDIT disables the filter controls, the table and the add, edit, delete, print and
     * post buttons, and enables save and cancel. It enables baseEditableAlways but leaves
     * baseEditableOnAdd as NORMAL left it, which is disabled. The frame is closable only in
     * NORMAL.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean isNormal = formState == FormState.NORMAL;
        setClosable(isNormal);
        if (baseFilterCombo != null) {
            baseFilterCombo.setEnabled(isNormal);
        }
        if (baseFilterField != null) {
            baseFilterField.setEnabled(isNormal);
        }
        if (baseFilterButton != null) {
            baseFilterButton.setEnabled(isNormal);
        }
        if (baseTable != null) {
            baseTable.setEnabled(isNormal);
        }
        if (baseAddButton != null) {
            // Add, edit and delete also need the user's rights for this form's title. A user
            // without "Title - Add" never gets the add button, even in NORMAL.
            baseAddButton.setEnabled(isNormal && LoginInfo.hasRights(baseTitle + " - Add"));
        }
        if (baseEditButton != null) {
            baseEditButton.setEnabled(isNormal && LoginInfo.hasRights(baseTitle + " - Edit"));
        }
        if (baseDeleteButton != null) {
            baseDeleteButton.setEnabled(isNormal && LoginInfo.hasRights(baseTitle + " - Delete"));
        }
        if (baseSaveButton != null) {
            baseSaveButton.setEnabled(!isNormal);
        }
        if (baseCancelButton != null) {
            baseCancelButton.setEnabled(!isNormal);
        }
        if (basePrintButton != null) {
            basePrintButton.setEnabled(isNormal);
        }
        if (basePostButton != null) {
            basePostButton.setEnabled(isNormal);
        }

        // ADD enables both lists: this block handles the add-only fields and the next block
        // handles the always-editable ones.
        if (formState == FormState.ADD) {
            ListIterator components = baseEditableOnAdd.listIterator();
            while (components.hasNext()) {
                Component component = (Component) components.next();
                component.setEnabled(true);
            }
        }
        if (formState == FormState.ADD || formState == FormState.EDIT) {
            ListIterator components = baseEditableAlways.listIterator();
            while (components.hasNext()) {
                Component component = (Component) components.next();
                component.setEnabled(true);
            }
        }
        // Both lists are merged into a copy so that a single pass disables every registered field,
        // and the stored lists are left unchanged.
        if (formState == FormState.NORMAL) {
            List mergedComponents = new ArrayList(baseEditableOnAdd);
            mergedComponents.addAll(baseEditableAlways);
            ListIterator components = mergedComponents.listIterator();
            while (components.hasNext()) {
                Component component = (Component) components.next();
                component.setEnabled(false);
            }
        }
    }

    protected void enableColumn(String col, boolean val) {
        enableColumn(baseTable, col, val);
    }

    protected void enableColumn(JTable table, String col, boolean val) {
        enableColumn(table, col, val, baseBindingGroup);
    }

    /**
     * Walks every binding in the group and picks the JTableBinding whose target is this table. In
     * it, each column binding whose name equals col gets the editable flag. A name that matches
     * nothing changes nothing, and duplicate names are all changed. bindingGroup must not be null,
     * because getBindings is called on it directly.
     */
    protected void enableColumn(JTable table, String col, boolean val, BindingGroup bindingGroup) {
        Binding binding;
        ListIterator bindings = bindingGroup.getBindings().listIterator();

        JTableBinding jtablebinding;
        List<JTableBinding.ColumnBinding> columns;
        while (bindings.hasNext()) {
            binding = (Binding) bindings.next();
            if (binding instanceof JTableBinding) {
                if (binding.getTargetObject().equals(table)) {
                    jtablebinding = (JTableBinding) binding;
                    columns = jtablebinding.getColumnBindings();
                    for (int i = 0; i < columns.size(); i++) {
                        if (columns.get(i).getColumnName().equals(col)) {
                            columns.get(i).setEditable(val);
                        }
                    }
                }
            }
        }
    }

    protected void enableColumn(int col, boolean val) {
        enableColumn(baseTable, col, val);
    }

    protected void enableColumn(JTable table, int col, boolean val) {
        enableColumn(table, col, val, baseBindingGroup);
    }

    /**
     * Same lookup as the name-based overload, but col is an index into the JTableBinding's column
     * bindings, in the order they were added.
     */
    protected void enableColumn(JTable table, int col, boolean val, BindingGroup bindingGroup) {
        Binding binding;
        ListIterator bindings = bindingGroup.getBindings().listIterator();

        JTableBinding jtablebinding;
        while (bindings.hasNext()) {
            binding = (Binding) bindings.next();
            if (binding instanceof JTableBinding) {
                if (binding.getTargetObject().equals(table)) {
                    jtablebinding = (JTableBinding) binding;
                    jtablebinding.getColumnBinding(col).setEditable(val);
                }
            }
        }
    }

    public String generateSeries(String seriesCode) {
        return generateSeries(baseEntityManager, seriesCode);
    }

    /**
     * Loads the Series row under a pessimistic read lock and bumps its counter. The row is
     * managed, so the new counter is written when the caller's transaction commits. JPA requires
     * an active transaction for a locking find, so call this between performAdd or performEdit and
     * performSave.
     */
    public String generateSeries(EntityManager entityManager, String seriesID) {
        String result;
        try {
            Series s = entityManager.find(Series.class, seriesID, LockModeType.PESSIMISTIC_READ);
            s.setLastSeries(s.getLastSeries() + 1);
            // The number is zero-padded so that the prefix plus digits fill seriesLength. For
            // example, code "OR", length 8 and lastSeries 41 become 42, the format "%06d", and the
            // result "OR000042".
            result = s.getSeriesCode()
                    + String.format("%0" + Integer.toString(s.getSeriesLength() - s.getSeriesCode().length()) + "d", s.getLastSeries());
        } catch (Exception e) {
            // Any failure, such as no Series row for the id, yields an empty string rather than an
            // exception.
            result = "";
        }

        return result;
    }

    protected void addBaseEditableAlways(List<Component> baseEditableAlways) {
        for (int i = 0; i < baseEditableAlways.size(); i++) {
            addBaseEditableAlways(baseEditableAlways.get(i));
        }
    }

    /**
     * Registering a field also applies setFieldProperties, so fields added this way commit their
     * edits at once.
     */
    protected void addBaseEditableAlways(Component baseEditableAlways) {
        this.baseEditableAlways.add(baseEditableAlways);
        setFieldProperties(baseEditableAlways);
    }

    protected void addBaseEditableOnAdd(List<Component> baseEditableOnAdd) {
        for (int i = 0; i < baseEditableOnAdd.size(); i++) {
            addBaseEditableOnAdd(baseEditableOnAdd.get(i));
        }
    }

    /**
     * Same as addBaseEditableAlways, but for the list enabled only in ADD.
     */
    protected void addBaseEditableOnAdd(Component baseEditableOnAdd) {
        this.baseEditableOnAdd.add(baseEditableOnAdd);
        setFieldProperties(baseEditableOnAdd);
    }

    /**
     * The formatter factory is cast to DefaultFormatterFactory, so a formatted field with any
     * other factory type fails here.
     */
    protected void setFieldProperties(final Component component) {
        if (component instanceof JFormattedTextField) {
            DefaultFormatterFactory factory = (DefaultFormatterFactory) ((JFormattedTextField) component).getFormatterFactory();
            if (factory != null) {
                // Clearing the display and edit formatters makes the field fall back to the
                // factory's default formatter in both modes.
                factory.setDisplayFormatter(null);
                factory.setEditFormatter(null);
                ((JFormattedTextField) component).setFormatterFactory(factory);
            }
            // commitsOnValidEdit pushes the value on every valid keystroke instead of on focus
            // loss. That way the bound entity is current when Save is pressed without leaving the
            // field.
            if (((JFormattedTextField) component).getFormatter() instanceof DefaultFormatter) {
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setCommitsOnValidEdit(true);
                ((DefaultFormatter) ((JFormattedTextField) component).getFormatter()).setAllowsInvalid(true);
            }
        }

        if (component instanceof JDateChooser) {
            ((JDateChooser) component).addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent pce) {
                    // Dates typed with a two-digit year are shifted into the 2000s.
                    Calendar date = Calendar.getInstance();
                    // Calendar months are zero-based, so the cutoff is 1 February of year 100. A
                    // typed 03/05/15 parses to year 15, which falls before the cutoff and becomes
                    // 2015. The corrected date fires another "date" event, but it is past the
                    // cutoff, so the listener does not loop.
                    date.set(100, 1, 1);
                    if (pce.getPropertyName().equals("date")) {
                        if (pce.getNewValue() != null) {
                            if (((Date) pce.getNewValue()).before(date.getTime())) {
                                date.setTime((Date) pce.getNewValue());
                                date.add(Calendar.YEAR, 2000);
                                ((JDateChooser) pce.getSource()).setDate(date.getTime());
                            }
                        }

                    }

                }
            });
        }

        if (component instanceof JTable) {
            JTable table = (JTable) component;
            table.setShowGrid(true);
            table.setShowHorizontalLines(true);
            table.setShowVerticalLines(true);
            table.setIntercellSpacing(new Dimension(1, 1));
            table.setGridColor(Color.GRAY);
        }
    }

    public EntityManager getBaseEntityManager() {
        return this.baseEntityManager;
    }

    protected void setBaseEntityManager(EntityManager baseEntityManager) {
        // With COMMIT flush mode, pending changes to managed entities are not flushed before
        // queries, only at commit. An unsaved record stays out of the database until performSave
        // commits.
        baseEntityManager.setFlushMode(FlushModeType.COMMIT);
        this.baseEntityManager = baseEntityManager;
    }

    protected void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    /**
     * Titles use one-based view positions. Selecting view row 2 of 10 shows "Title (Row 3 of 10)",
     * and no selection restores the bare title.
     */
    protected void rowSelectionChanged() {
        if (baseTable.getSelectedRow() == -1) {
            setTitle(baseTitle);
        } else {
            setTitle(baseTitle + " (Row " + String.valueOf(baseTable.getSelectedRow() + 1)
                    + " of " + String.valueOf(baseTable.getRowCount()) + ")");
        }
    }

    /**
     * The listener skips adjusting events, so a mouse drag updates the title once, when the
     * selection settles.
     */
    protected void setBaseTable(JTable baseTable) {
        baseTable.setRowHeight(20);
        this.baseTable = baseTable;

        ListSelectionListener listener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    rowSelectionChanged();
                }
            }
        };

        this.baseTable.getSelectionModel().addListSelectionListener(listener);
        setFieldProperties(baseTable);
    }

    public String getBaseTitle() {
        return this.baseTitle;
    }

    /**
     * Calling this runs formLoad at once, which reads the table, filter combo and buttons.
     * Register those first.
     */
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        this.setTitle(baseTitle);
        formLoad();
    }

    /**
     * Filled by formLoad with the table's column names.
     */
    protected void setBaseFilterCombo(JComboBox baseFilterCombo) {
        this.baseFilterCombo = baseFilterCombo;
    }

    protected void setBaseFilterField(JTextField baseFilterField) {
        this.baseFilterField = baseFilterField;
    }

    protected void setBaseFilterButton(JButton baseFilterButton) {
        this.baseFilterButton = baseFilterButton;
        // Each call adds another listener, so setting the same button twice runs performFilter
        // twice per click. The same holds for the other button setters that attach listeners.
        this.baseFilterButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performFilter(evt);
            }
        });
    }

    protected void setBaseAddButton(JButton baseAddButton) {
        this.baseAddButton = baseAddButton;
        this.baseAddButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performAdd(evt);
            }
        });
    }

    protected void setBaseEditButton(JButton baseEditButton) {
        this.baseEditButton = baseEditButton;
        this.baseEditButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performEdit(evt);
            }
        });
    }

    protected void setBaseDeleteButton(JButton baseDeleteButton) {
        this.baseDeleteButton = baseDeleteButton;
        this.baseDeleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performDelete(evt);
            }
        });
    }

    protected void setBaseSaveButton(JButton baseSaveButton) {
        this.baseSaveButton = baseSaveButton;
        this.baseSaveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performSave(evt);
            }
        });
    }

    protected void setBaseCancelButton(JButton baseCancelButton) {
        this.baseCancelButton = baseCancelButton;
        this.baseCancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                performCancel(evt);
            }
        });
    }

    /**
     * The post and print buttons get no listener here. They are stored only so setFormState can
     * enable them in NORMAL.
     */
    protected void setBasePostButton(JButton basePostButton) {
        this.basePostButton = basePostButton;
    }

    protected void setBasePrintButton(JButton basePrintButton) {
        this.basePrintButton = basePrintButton;
    }

    protected void setBaseSorter(TableRowSorter baseSorter) {
        this.baseSorter = baseSorter;
    }

    /**
     * The combo items are added in column order, so the combo's selected index is the column index
     * that performFilter passes to regexFilter. Each call appends the names again.
     */
    protected void formLoad() {
        setFormState(FormState.NORMAL);
        if (baseTable != null) {
            baseTable.doLayout();
            if (baseFilterCombo != null) {
                for (int i = 0; i < baseTable.getColumnModel().getColumnCount(); i++) {
                    baseFilterCombo.addItem(baseTable.getColumnName(i));
                }
            }
            if (baseTable.getRowCount() > 0) {
                selectRow(0);
            }
        }
    }

    protected void refreshRow() {
        // Re-selects the current view row. Bound detail fields then pick up an entity that was
        // swapped into baseList at that row.
        selectRow(baseTable.getSelectedRow());
    }

    protected void selectRow(int row) {
        selectRow(baseTable, row);
    }

    protected void selectRow(JTable table, int row) {
        // Row -1 and rows at or past the row count are ignored. Row is a view index.
        if (table.getRowCount() > row && row != -1) {
            table.clearSelection();
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    protected void performFilter(ActionEvent evt) {
        if (baseSorter == null) {
            baseSorter = new TableRowSorter<TableModel>(baseTable.getModel());
        }
        List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>(2);
        String filter = baseFilterField.getText();
        // For a column whose name contains "Status", only the first typed character is matched. An
        // empty filter text skips this and matches every row.
        if (baseFilterCombo.getSelectedItem().toString().contains("Status") && filter.length() > 0) {
            filter = Character.toString(filter.charAt(0));
        } else if (baseFilterCombo.getSelectedItem().toString().contains("Date")) {
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            try {
                Date date = formatter.parse(filter);
                // A date parsed with dateFormat is turned into Date.toString text, so it can match
                // a Date cell's string form. Text that does not parse is used as typed.
                filter = date.toString();
            } catch (Exception e) {
            }
        }
        // Pattern.quote makes the typed text literal, and (?i) makes the match case-insensitive.
        // The match is a substring search within the column whose index equals the combo's
        // selected index. The combo must have a selection, because getSelectedItem is
        // dereferenced.
        filters.add(RowFilter.regexFilter("(?i)" + Pattern.quote(filter), baseFilterCombo.getSelectedIndex()));

        // Rows with an empty first column (e.g. unsaved records) always stay visible.
        filters.add(new RowFilter() {

            @Override
            public boolean include(Entry entry) {
                if (entry.getValue(0) == null) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The two filters are ORed, so a row shows if it matches the text or has a null first
        // column.
        baseSorter.setRowFilter(RowFilter.orFilter(filters));
        baseTable.setRowSorter(baseSorter);
        selectRow(0);
    }

    /**
     * Hook checked before the delete confirmation. Returning false makes performDelete do nothing,
     * with no message.
     */
    protected boolean canDelete() {
        return true;
    }

    protected boolean canSave() {
        return true;
    }

    /**
     * Runs inside the delete transaction before the entity is removed. An exception here rolls the
     * whole delete back.
     */
    protected void customDelete() {
    }

    /**
     * Runs inside the open add or edit transaction just before commit. An exception skips the
     * commit and leaves the form in its current state.
     */
    protected void customSave() {
    }

    // Retrieve the entity
    protected Object fetchEntityFromList() {
        // Needs a selected row, because the view-to-model conversion or the list lookup fails on
        // -1.
        return baseList.get(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
    }

    // fetch the entity from database
    protected Object fetchEntityFromDB() {
        // Returns null for an entity with no primary key yet.
        BaseEntity e = (BaseEntity) fetchEntityFromList();
        if (e.getPrimarykey() == null) {
            return null;
        }
        EntityManagerFactory emf = baseEntityManager.getEntityManagerFactory();
        // A separate, short-lived entity manager reads only committed database state. It cannot
        // see the uncommitted entity that performAdd persisted in baseEntityManager, so
        // performSave can tell whether the key is already taken.
        EntityManager em = emf.createEntityManager();
        try {
            return em.find(baseClass, e.getPrimarykey());
        } finally {
            em.close();
        }
    }

    /**
     * The transaction begun here stays open after the method returns. The new entity is persisted
     * at once but reaches the database only when performSave commits. Returns the entity, or null
     * if it could not be created.
     */
    protected Object performAdd(ActionEvent evt) {
        BaseEntity o = null;
        try {
            baseEntityManager.getTransaction().begin();
            o = (BaseEntity) baseClass.newInstance();
            baseEntityManager.persist(o);
            if (baseList != null && baseTable != null) {
                baseList.add(o);
                setFormState(FormState.ADD);
                // The new entity is the last model row. Converting it to a view index keeps the
                // right row selected when the sorter has reordered the table.
                int row = baseTable.convertRowIndexToView(baseList.size() - 1);
                selectRow(row);
            }
            // Focus goes to the first add-only field, or if there is none, to the first
            // always-editable field.
            if (!baseEditableOnAdd.isEmpty()) {
                baseEditableOnAdd.get(0).requestFocusInWindow();
            } else if (!baseEditableAlways.isEmpty()) {
                baseEditableAlways.get(0).requestFocusInWindow();
            }
        } catch (Exception e) {
            // On failure, any transaction begun above is rolled back, and the form state is left
            // as it was before the failure.
            rollbackIfActive();
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
        return o;
    }

    protected Object refreshAndLockEntity() {
        return refreshAndLockEntity(fetchEntityFromList());
    }

    /**
     * Reads the entity again under a pessimistic read lock and stores it in baseList at the
     * selected model row. set returns the previous element, which is merged and refreshed. The
     * method then returns whatever now sits in the list, the locked instance.
     */
    protected Object refreshAndLockEntity(Object o) {
        Object val = baseList.set(
                baseTable.convertRowIndexToModel(baseTable.getSelectedRow()),
                baseEntityManager.find(baseClass, ((BaseEntity) o).getPrimarykey(), LockModeType.PESSIMISTIC_READ));
        baseEntityManager.refresh(baseEntityManager.merge(val));
        return fetchEntityFromList();
    }

    protected void performEdit(ActionEvent evt) {
        try {
            if (baseTable.getSelectedRow() == -1) {
                JOptionPane.showMessageDialog(this, "No record selected for edit.");
                return;
            }
            // Editing happens inside this transaction, and the lock taken next holds until
            // performSave commits or performCancel rolls back.
            baseEntityManager.getTransaction().begin();

            BaseEntity o = (BaseEntity) refreshAndLockEntity();
            o.addUpdateListener();
            refreshRow();
            setFormState(FormState.EDIT);
        } catch (PessimisticLockException e) {
            JOptionPane.showMessageDialog(this, "This record is currently being edited by another user.");
            baseEntityManager.getTransaction().rollback();
        } catch (Exception e) {
            rollbackIfActive();
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    protected void performDelete(ActionEvent evt) {
        Object o;
        if (baseTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        if (canDelete()) {
            // The entity is captured before the confirmation dialog, so the selected row at click
            // time is the one deleted.
            o = baseList.get(baseTable.convertRowIndexToModel(baseTable.getSelectedRow()));
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                    "Delete Confirmation", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                baseEntityManager.getTransaction().begin();
                try {
                    customDelete();
                    // The entity is merged before removal because the list entry may not be
                    // managed by this entity manager.
                    baseEntityManager.remove(baseEntityManager.merge(o));
                    baseEntityManager.getTransaction().commit();
                    // The row leaves baseList only after a successful commit. On failure the list
                    // keeps it and the transaction is rolled back.
                    baseList.remove(o);
                    JOptionPane.showMessageDialog(this, "Record successfully deleted.");
                } catch (Exception e) {
                    rollbackIfActive();
                    JOptionPane.showMessageDialog(this, e.getMessage());
                }
            }
        }
    }

    /**
     * Recurses through child containers depth-first. Any JTable that is still editing has its cell
     * editor stopped, which pushes the pending cell value into the model. Returns false only when
     * an exception occurs, after showing its stack trace.
     */
    private boolean endEditComponent(Component component) {
        try {
            if (component instanceof Container) {
                Component[] children = ((Container) component).getComponents();
                for (int j = 0; j < children.length; j++) {
                    if (!endEditComponent(children[j])) {
                        return false;
                    }
                }
            }
            if (component instanceof JTable && ((JTable) component).isEditing()) {
                ((JTable) component).getCellEditor().stopCellEditing();
            }
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getStackTrace());
            return false;
        }
    }

    protected boolean baseValidation() {
        // Tries to end cell editing on all components.
        Component[] components = this.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (!endEditComponent(components[i])) {
                return false;
            }
        }

        // Validates entity.
        BaseEntity baseEntity = (BaseEntity) fetchEntityFromList();
        // The entity reports its own validation message. Anything other than its no-error message
        // blocks the save and is shown to the user.
        String errorMsg = baseEntity.getSaveError();
        if (!errorMsg.equals(baseEntity.msgNoError())) {
            JOptionPane.showMessageDialog(this, errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Commits the transaction opened by performAdd or performEdit. A failed commit shows its
     * message and keeps the form in ADD or EDIT, so the user can correct and retry or cancel.
     */
    protected void performSave(ActionEvent evt) {
        if (baseValidation()) {
            if (canSave()) {
                // In ADD, a committed record with the same primary key already in the database
                // stops the save before any hook runs.
                if (formState == FormState.ADD && fetchEntityFromDB() != null) {
                    JOptionPane.showMessageDialog(this, "There is already a previous record of same ID saved.");
                    return;
                }
                try {
                    customSave();
                    baseEntityManager.getTransaction().commit();
                    setFormState(FormState.NORMAL);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                }
            }
        }
    }

    // ends the open transaction, if any, without saving
    private void rollbackIfActive() {
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
    }

    protected void performCancel(ActionEvent evt) {
        // Rolls back first, so the persisted new entity or the locked, edited one is discarded
        // before the list is touched.
        rollbackIfActive();
        if (formState == FormState.ADD) {
            // performAdd appended the new entity last, so removing the last element removes it.
            baseList.remove(baseList.size() - 1);
            if (baseTable.getRowCount() > 0) {
                selectRow(0);
            }
        } else {
            // In EDIT, the row's entity is replaced with a plain find of the same key, so the view
            // drops the edits that were rolled back.
            baseList.set(
                    baseTable.convertRowIndexToModel(baseTable.getSelectedRow()),
                    baseEntityManager.find(baseClass, ((BaseEntity) fetchEntityFromList()).getPrimarykey()));
            refreshRow();
        }

        setFormState(FormState.NORMAL);
    }

    public MainMDI getMainMDI() {
        // The frame must sit exactly five container levels below a MainMDI. Any other nesting
        // throws a ClassCastException or NullPointerException.
        return (MainMDI) this.getParent().getParent().getParent().getParent().getParent();
    }
}
