-- The sample factory: a bicycle maker with two plants. Frames (from steel tube and paint) and
-- wheels (from rims) are made in the north plant and assembled into city, sport and kids bikes
-- in the south plant. A four-week daily horizon from 2024-03-04. The first two orders are due
-- (at 00:00 of their due date) before frames, wheels and bikes can be made for them (late or
-- unplanned), and the saddles run out before the last orders (short). Load schema.sql first.

INSERT INTO plan_horizon (id, start_time, end_time, bucket_minutes) VALUES
    ('PH-2024-03', '2024-03-04 00:00', '2024-04-01 00:00', 1440);

INSERT INTO site (id, description) VALUES
    ('SITE-N', 'North plant'),
    ('SITE-S', 'South plant');

INSERT INTO location (id, site_id, description) VALUES
    ('LOC-N1', 'SITE-N', 'Fabrication hall'),
    ('LOC-S1', 'SITE-S', 'Assembly hall'),
    ('LOC-S2', 'SITE-S', 'Dispatch yard');

INSERT INTO stage (id, location_id, description) VALUES
    ('STG-FAB', 'LOC-N1', 'Frame fabrication'),
    ('STG-WHL', 'LOC-N1', 'Wheel shop'),
    ('STG-ASSY', 'LOC-S1', 'Final assembly');

INSERT INTO customer (id, location_id, priority, description) VALUES
    ('C-CITY', 'LOC-S2', 2, 'City Cycles'),
    ('C-SPORT', 'LOC-S2', 1, 'Sport Pro'),
    ('C-KIDZ', 'LOC-S2', 3, 'Kidz World'),
    ('C-RENT', 'LOC-S2', 2, 'Bike Rental Co');

-- hours per day
INSERT INTO resource (id, stage_id, maximum_hours, initial_hours, description) VALUES
    ('CUT', 'STG-FAB', 8, 8, 'Tube saw'),
    ('WELD', 'STG-FAB', 16, 16, 'Welding cell'),
    ('LACE', 'STG-WHL', 16, 16, 'Wheel lacing line'),
    ('ASSY-1', 'STG-ASSY', 16, 16, 'Assembly line 1'),
    ('ASSY-2', 'STG-ASSY', 8, 8, 'Assembly line 2');

INSERT INTO resource_calendar (resource_id, work_date, hours) VALUES
    ('WELD', '2024-03-13', 0),
    ('ASSY-1', '2024-03-20', 8);

INSERT INTO item (id, priority, unit_price, lot_size, lead_time, description) VALUES
    ('CITY-BIKE', 2, 420, 10, -1, 'City bike'),
    ('SPORT-BIKE', 1, 780, 10, -1, 'Sport bike'),
    ('KIDS-BIKE', 3, 210, 10, -1, 'Kids bike'),
    ('FRAME', 1, 90, 20, -1, 'Painted frame'),
    ('WHEEL', 1, 35, 40, -1, 'Laced wheel'),
    ('TUBE', 1, 8, 100, 7, 'Steel tube'),
    ('PAINT', 1, 12, 50, 5, 'Paint, litre'),
    ('RIM', 1, 14, 100, 10, 'Rim'),
    ('SADDLE', 1, 18, 50, 14, 'Saddle');

INSERT INTO sales_product (id, item_id, description) VALUES
    ('CITY-BIKE', 'CITY-BIKE', 'City bike'),
    ('SPORT-BIKE', 'SPORT-BIKE', 'Sport bike'),
    ('KIDS-BIKE', 'KIDS-BIKE', 'Kids bike');

-- CITY-BIKE has an alternate route on the slower line 2
INSERT INTO route (id, item_id, yield, priority, description) VALUES
    ('R-FRAME', 'FRAME', 1, 1, 'Cut, weld and paint frame'),
    ('R-WHEEL', 'WHEEL', 1, 1, 'Lace wheel'),
    ('R-CITY-1', 'CITY-BIKE', 1, 1, 'Assemble city bike on line 1'),
    ('R-CITY-2', 'CITY-BIKE', 1, 2, 'Assemble city bike on line 2'),
    ('R-SPORT', 'SPORT-BIKE', 1, 1, 'Assemble sport bike'),
    ('R-KIDS', 'KIDS-BIKE', 1, 1, 'Assemble kids bike');

-- unit time in milliseconds: 6, 12, 5, 12, 20, 20 and 15 minutes
INSERT INTO bor (id, route_id, resource_id, unit_time) VALUES
    ('B-FRAME-CUT', 'R-FRAME', 'CUT', 360000),
    ('B-FRAME-WELD', 'R-FRAME', 'WELD', 720000),
    ('B-WHEEL-LACE', 'R-WHEEL', 'LACE', 300000),
    ('B-CITY-1', 'R-CITY-1', 'ASSY-1', 720000),
    ('B-CITY-2', 'R-CITY-2', 'ASSY-2', 1200000),
    ('B-SPORT', 'R-SPORT', 'ASSY-1', 1200000),
    ('B-KIDS', 'R-KIDS', 'ASSY-2', 900000);

-- R-SPORT may also run on line 2
INSERT INTO route_resource (route_id, resource_id, priority) VALUES
    ('R-SPORT', 'ASSY-1', 1),
    ('R-SPORT', 'ASSY-2', 2);

INSERT INTO bom_component (route_id, item_id, qty) VALUES
    ('R-FRAME', 'TUBE', 3),
    ('R-FRAME', 'PAINT', 0.5),
    ('R-WHEEL', 'RIM', 1),
    ('R-CITY-1', 'FRAME', 1),
    ('R-CITY-1', 'WHEEL', 2),
    ('R-CITY-1', 'SADDLE', 1),
    ('R-CITY-2', 'FRAME', 1),
    ('R-CITY-2', 'WHEEL', 2),
    ('R-CITY-2', 'SADDLE', 1),
    ('R-SPORT', 'FRAME', 1),
    ('R-SPORT', 'WHEEL', 2),
    ('R-SPORT', 'SADDLE', 1),
    ('R-SPORT', 'PAINT', 0.2),
    ('R-KIDS', 'FRAME', 1),
    ('R-KIDS', 'WHEEL', 2),
    ('R-KIDS', 'SADDLE', 1);

-- 1020 bikes are ordered and 30 are in stock; the saddles, less their safety stock, cover 750
INSERT INTO inventory (id, item_id, opening_qty, safety_qty, description) VALUES
    ('INV-CITY-BIKE', 'CITY-BIKE', 20, 10, 'City bikes'),
    ('INV-SPORT-BIKE', 'SPORT-BIKE', 0, 5, 'Sport bikes'),
    ('INV-KIDS-BIKE', 'KIDS-BIKE', 10, 0, 'Kids bikes'),
    ('INV-FRAME', 'FRAME', 30, 10, 'Frames'),
    ('INV-WHEEL', 'WHEEL', 40, 20, 'Wheels'),
    ('INV-TUBE', 'TUBE', 3200, 100, 'Steel tubes'),
    ('INV-PAINT', 'PAINT', 700, 20, 'Paint'),
    ('INV-RIM', 'RIM', 2200, 100, 'Rims'),
    ('INV-SADDLE', 'SADDLE', 800, 50, 'Saddles');

INSERT INTO sales_order (id, customer_id, priority, shipping_policy, description) VALUES
    ('SO-001', 'C-CITY', 2, 'PARTIAL', 'Spring stock'),
    ('SO-002', 'C-SPORT', 1, 'COMPLETE', 'Race team'),
    ('SO-003', 'C-KIDZ', 3, 'PARTIAL', 'Store opening'),
    ('SO-004', 'C-RENT', 2, 'PARTIAL', 'Fleet renewal'),
    ('SO-005', 'C-CITY', 2, 'PARTIAL', 'Replenishment'),
    ('SO-006', 'C-SPORT', 1, 'COMPLETE', 'Club order'),
    ('SO-007', 'C-KIDZ', 3, 'PARTIAL', 'Replenishment'),
    ('SO-008', 'C-RENT', 2, 'PARTIAL', 'Second fleet'),
    ('SO-009', 'C-SPORT', 1, 'PARTIAL', 'Dealer stock'),
    ('SO-010', 'C-CITY', 2, 'PARTIAL', 'Easter sale'),
    ('SO-011', 'C-KIDZ', 3, 'PARTIAL', 'Easter sale'),
    ('SO-012', 'C-RENT', 2, 'COMPLETE', 'Summer fleet');

INSERT INTO sales_order_line (id, sales_order_id, sales_product_id, priority, due_time, qty) VALUES
    ('SO-001-1', 'SO-001', 'CITY-BIKE', 2, '2024-03-05 00:00', 120),
    ('SO-002-1', 'SO-002', 'SPORT-BIKE', 1, '2024-03-06 00:00', 80),
    ('SO-003-1', 'SO-003', 'KIDS-BIKE', 3, '2024-03-08 00:00', 60),
    ('SO-003-2', 'SO-003', 'CITY-BIKE', 3, '2024-03-08 00:00', 30),
    ('SO-004-1', 'SO-004', 'CITY-BIKE', 2, '2024-03-11 00:00', 100),
    ('SO-005-1', 'SO-005', 'CITY-BIKE', 2, '2024-03-13 00:00', 80),
    ('SO-006-1', 'SO-006', 'SPORT-BIKE', 1, '2024-03-15 00:00', 60),
    ('SO-007-1', 'SO-007', 'KIDS-BIKE', 3, '2024-03-18 00:00', 50),
    ('SO-008-1', 'SO-008', 'CITY-BIKE', 2, '2024-03-20 00:00', 120),
    ('SO-008-2', 'SO-008', 'SPORT-BIKE', 2, '2024-03-20 00:00', 20),
    ('SO-009-1', 'SO-009', 'SPORT-BIKE', 1, '2024-03-22 00:00', 70),
    ('SO-010-1', 'SO-010', 'CITY-BIKE', 2, '2024-03-25 00:00', 90),
    ('SO-011-1', 'SO-011', 'KIDS-BIKE', 3, '2024-03-27 00:00', 40),
    ('SO-012-1', 'SO-012', 'CITY-BIKE', 2, '2024-03-29 00:00', 100);

INSERT INTO config (id, value) VALUES
    ('PLAN_LEVEL', 'MP'),
    ('BUCKET_NUMBER_ON_RESOURCE_LOAD_UI', '30');

INSERT INTO version (id, version_time, owner, release_level, description) VALUES
    ('V20240301120000', '2024-03-01 12:00', 'planner', 'RELEASE', 'Plan of the week before');
