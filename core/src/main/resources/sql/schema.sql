-- Plan data (read by ModelListsManager.loadAll through the plan-data handler) and plan results
-- (written by saveAll under a version through the plan-result handler). Running it again drops
-- and recreates every table.

DROP TABLE IF EXISTS plan_kpi, plan_problem, plan_activity, plan_order, version, config,
    sales_order_line, sales_order, inventory, bom_component, route_resource, bor, route,
    sales_product, item, resource_calendar, resource, customer, stage, location, site,
    plan_horizon CASCADE;

-- the plan horizon, cut into buckets of bucket_minutes (1440: daily)
CREATE TABLE plan_horizon (
    id             VARCHAR(40) PRIMARY KEY,
    start_time     TIMESTAMP NOT NULL,
    end_time       TIMESTAMP NOT NULL,
    bucket_minutes INTEGER NOT NULL
);

CREATE TABLE site (
    id          VARCHAR(40) PRIMARY KEY,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE location (
    id          VARCHAR(40) PRIMARY KEY,
    site_id     VARCHAR(40) NOT NULL REFERENCES site,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE stage (
    id          VARCHAR(40) PRIMARY KEY,
    location_id VARCHAR(40) NOT NULL REFERENCES location,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE customer (
    id          VARCHAR(40) PRIMARY KEY,
    location_id VARCHAR(40) NOT NULL REFERENCES location,
    priority    INTEGER NOT NULL,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

-- a resource of a stage with its capacity in hours per bucket
CREATE TABLE resource (
    id            VARCHAR(40) PRIMARY KEY,
    stage_id      VARCHAR(40) NOT NULL REFERENCES stage,
    maximum_hours DOUBLE PRECISION NOT NULL,
    initial_hours DOUBLE PRECISION NOT NULL,
    description   VARCHAR(200) NOT NULL DEFAULT ''
);

-- the hours of one resource on one date, where they differ from its usual ones
CREATE TABLE resource_calendar (
    resource_id VARCHAR(40) NOT NULL REFERENCES resource,
    work_date   DATE NOT NULL,
    hours       DOUBLE PRECISION NOT NULL,
    PRIMARY KEY (resource_id, work_date)
);

-- every item (finished product, intermediate, raw material); lead_time in days, -1 when made
CREATE TABLE item (
    id          VARCHAR(40) PRIMARY KEY,
    priority    INTEGER NOT NULL,
    unit_price  DOUBLE PRECISION NOT NULL,
    lot_size    DOUBLE PRECISION NOT NULL,
    lead_time   INTEGER NOT NULL,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE sales_product (
    id          VARCHAR(40) PRIMARY KEY,
    item_id     VARCHAR(40) NOT NULL REFERENCES item,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

-- a route making item_id; routes of one item are alternates, priority 1 first
CREATE TABLE route (
    id          VARCHAR(40) PRIMARY KEY,
    item_id     VARCHAR(40) NOT NULL REFERENCES item,
    yield       DOUBLE PRECISION NOT NULL DEFAULT 1,
    priority    INTEGER NOT NULL DEFAULT 1,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

-- bill of resource: a resource the route runs on and the milliseconds one unit takes
CREATE TABLE bor (
    id          VARCHAR(40) PRIMARY KEY,
    route_id    VARCHAR(40) NOT NULL REFERENCES route,
    resource_id VARCHAR(40) NOT NULL REFERENCES resource,
    unit_time   INTEGER NOT NULL
);

-- the resources a route may run on, with their priority
CREATE TABLE route_resource (
    route_id    VARCHAR(40) NOT NULL REFERENCES route,
    resource_id VARCHAR(40) NOT NULL REFERENCES resource,
    priority    INTEGER NOT NULL,
    PRIMARY KEY (route_id, resource_id)
);

-- what a route consumes per unit it makes
CREATE TABLE bom_component (
    route_id VARCHAR(40) NOT NULL REFERENCES route,
    item_id  VARCHAR(40) NOT NULL REFERENCES item,
    qty      DOUBLE PRECISION NOT NULL,
    PRIMARY KEY (route_id, item_id)
);

CREATE TABLE inventory (
    id          VARCHAR(40) PRIMARY KEY,
    item_id     VARCHAR(40) NOT NULL UNIQUE REFERENCES item,
    opening_qty DOUBLE PRECISION NOT NULL DEFAULT 0,
    safety_qty  DOUBLE PRECISION NOT NULL DEFAULT 0,
    description VARCHAR(200) NOT NULL DEFAULT ''
);

-- shipping_policy: COMPLETE or PARTIAL
CREATE TABLE sales_order (
    id              VARCHAR(40) PRIMARY KEY,
    customer_id     VARCHAR(40) NOT NULL REFERENCES customer,
    priority        INTEGER NOT NULL,
    shipping_policy VARCHAR(10) NOT NULL,
    description     VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE sales_order_line (
    id               VARCHAR(40) PRIMARY KEY,
    sales_order_id   VARCHAR(40) NOT NULL REFERENCES sales_order,
    sales_product_id VARCHAR(40) NOT NULL REFERENCES sales_product,
    priority         INTEGER NOT NULL,
    due_time         TIMESTAMP NOT NULL,
    qty              DOUBLE PRECISION NOT NULL
);

CREATE TABLE config (
    id    VARCHAR(60) PRIMARY KEY,
    value VARCHAR(200) NOT NULL
);

-- a saved plan
CREATE TABLE version (
    id            VARCHAR(40) PRIMARY KEY,
    version_time  TIMESTAMP NOT NULL,
    owner         VARCHAR(40) NOT NULL DEFAULT '',
    release_level VARCHAR(20) NOT NULL DEFAULT '',
    description   VARCHAR(200) NOT NULL DEFAULT ''
);

-- plan results, each row under a version; list_type is the PLANORDER_* list the order was in
CREATE TABLE plan_order (
    version_id  VARCHAR(40) NOT NULL,
    id          VARCHAR(60) NOT NULL,
    list_type   VARCHAR(30) NOT NULL,
    item_id     VARCHAR(40) NOT NULL,
    qty         DOUBLE PRECISION NOT NULL,
    planned_qty DOUBLE PRECISION NOT NULL,
    due_time    TIMESTAMP,
    begin_time  TIMESTAMP,
    finish_time TIMESTAMP
);

-- the quantity of an activity (on a route or an inventory) in one bucket
CREATE TABLE plan_activity (
    version_id   VARCHAR(40) NOT NULL,
    activity_id  VARCHAR(60) NOT NULL,
    order_id     VARCHAR(60) NOT NULL,
    operator_id  VARCHAR(40) NOT NULL,
    bucket_index INTEGER NOT NULL,
    qty          DOUBLE PRECISION NOT NULL
);

-- a root cause of a problem and the value measuring it (hours for time problems, else qty)
CREATE TABLE plan_problem (
    version_id   VARCHAR(40) NOT NULL,
    problem_type VARCHAR(30) NOT NULL,
    cause_id     VARCHAR(60) NOT NULL,
    value        DOUBLE PRECISION
);

CREATE TABLE plan_kpi (
    version_id           VARCHAR(40) PRIMARY KEY,
    on_time_delivery     DOUBLE PRECISION NOT NULL,
    resource_utilization DOUBLE PRECISION NOT NULL,
    excess_fgi           DOUBLE PRECISION NOT NULL,
    material_utilization DOUBLE PRECISION NOT NULL,
    job_change_loss      DOUBLE PRECISION NOT NULL
);
