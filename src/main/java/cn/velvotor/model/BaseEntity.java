package cn.velvotor.model;

import java.io.Serializable;

/**
 * Common base of the models. Serializable, so any model can travel in an Intent extra.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
