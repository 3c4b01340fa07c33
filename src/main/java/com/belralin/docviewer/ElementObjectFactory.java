package com.belralin.docviewer;

import java.util.Vector;

@SuppressWarnings("unchecked")
public class ElementObjectFactory <T extends HVElement> {

    private int objInUse = 0;

    private int objInPool = 0;

    private int objPtr = 0;

    private Vector<T> objectPool = new Vector<T>();

    /**
     * Creates a new instance of the named class by reflection.
     */
    private T newObj(String type)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The type must be a fully qualified class name with an accessible no-argument
        // constructor.
        Class<?> elementClass = Class.forName(type);

        return (T) elementClass.newInstance();
    }

    public int checkPoolSize() {
        return this.objInPool;
    }

    public void clear() {
        if (objectPool != null) {
            objectPool.clear();
        }
    }

    public int countObjectInUse() {
        return this.objInUse;
    }

    public void drop(HVElement obj) {
        if (obj != null) {
            obj.clear();

            // obj.clear() runs even when the counters are left unchanged. The element is not put
            // in the pool: HVRDIB drops each element right after drawing it but keeps it in its
            // element list, so handing it out again would overwrite a page still in use.
            if (!objectPool.contains(obj)) {
                this.objInPool++;
                this.objInUse--;
            }
        }
    }

    public T generate(String className) {
        T targetObj = null;

        // Pooled objects are handed out in order from objPtr, and reflection is used only once the
        // pool runs out.
        if (objectPool.size() > this.objPtr) {
            targetObj = objectPool.get(this.objPtr++);
            this.objInPool--;
        } else
            try {
                targetObj = newObj(className);
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                // If reflection fails, this returns null and leaves the counters unchanged.
                return targetObj;
            }

        this.objInUse++;

        return targetObj;
    }

    public int getSize() {
        return objectPool.size();
    }

    public void reset() {
        // The next generate call restarts at the first pooled object. Counters and object state
        // are not reset.
        objPtr = 0;
    }
}
