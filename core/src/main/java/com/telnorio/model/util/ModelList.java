package com.telnorio.model.util;

import com.telnorio.model.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The models of one type, in the order they were added, found by id or by their key.
 */
public class ModelList implements Serializable {
    private ModelListType type;
    private List models = new ArrayList();

    public ModelList(ModelListType type) {
        this.type = type;
    }

    public ModelListType getType() {
        return type;
    }

    public void addModel(Model model) {
        models.add(model);
    }

    public void removeModel(Model model) {
        models.remove(model);
    }

    public void clear() {
        models.clear();
    }

    /** the models themselves, in the order added */
    public List getModels() {
        return models;
    }

    /** every model with the id */
    public List getModels(String id) {
        List found = new ArrayList();
        for (Iterator it = models.iterator(); it.hasNext();) {
            Model model = (Model) it.next();
            if (model.getId().equals(id)) found.add(model);
        }
        return found;
    }

    public boolean hasModel(String id) {
        return !getModels(id).isEmpty();
    }

    /**
     * The first model whose id is the key (a String) or whose own key is it (an item for an
     * inventory or BOM, a type for a problem, a time for a version).
     */
    public Model getModel(Object key) throws ModelNotFoundException {
        for (Iterator it = models.iterator(); it.hasNext();) {
            Model model = (Model) it.next();
            if (key instanceof String ? model.getId().equals(key) : key != null && key.equals(model.getKey())) return model;
        }
        throw new ModelNotFoundException("Model[" + key + "] is not found in " + type);
    }
}
